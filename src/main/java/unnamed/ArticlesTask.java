/*
 * Runs a deferred refresh on the article screen. Mode 0 refreshes the articles and any other mode
 * refreshes the groups, so it can be posted to a handler without a separate class for each.
 */
package unnamed;

import pl.aldelin.soga.mobile.zamowienie.ZamowienieArtykuly;

public final class ArticlesTask implements Runnable {
    public final byte mode;
    public final ZamowienieArtykuly artykuly;

    public ArticlesTask(ZamowienieArtykuly artykuly, byte mode) {
        this.mode = mode;
        this.artykuly = artykuly;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        ZamowienieArtykuly artykuly = this.artykuly;
        switch (mode) {
            case 0:
                artykuly.refreshArticles();
                return;
            default:
                artykuly.refreshGroups();
        }
    }
}
