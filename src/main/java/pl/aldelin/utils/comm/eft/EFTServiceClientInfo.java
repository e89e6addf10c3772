/*
 * Process-wide holder for the IDs that EFTMessageHandlers sends in T2 replies and for the listener
 * that receives terminal dialogs.
 */
package pl.aldelin.utils.comm.eft;

import pl.aldelin.soga.mobile.CallbackAdapter;

/**
 * Klasa EFTServiceClientInfo
 */
public class EFTServiceClientInfo 
{
    
    public String terminalId = "";
    public String posId = "";
    public String operatorId = "";
    
    public EFTConsoleQuestionHandler listener = null;

    public String vendor = "", product = "", deviceId = "";
    public String posVersion = "", protocolVersion = "", terminalVersion = "";
    public CallbackAdapter callback = null;

    public static EFTServiceClientInfo instance;
    
    private EFTServiceClientInfo() {
        
    }

    /**
     * Created on the first call; synchronized so that concurrent callers get one instance.
     */
    public static synchronized EFTServiceClientInfo getInstance() {
        if (instance == null) {
            instance = new EFTServiceClientInfo();
        }
        return instance;
    }
    
}
