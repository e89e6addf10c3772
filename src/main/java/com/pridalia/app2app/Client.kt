/*
 * Open subclass of BaseClient whose only constructor forwards a Rozliczenie and byte array.
 */
package com.pridalia.app2app

import pl.aldelin.soga.mobile.rozliczenie.Rozliczenie

open class Client: BaseClient {
    constructor(rozliczenie: Rozliczenie, bytes: ByteArray): super(rozliczenie, bytes)
}
