// Stand-in for the MyShelter / LetoCrono host's API: the host hands it in at run time.
package lccomunication;

public class LCMessage {

    private final int messageType;
    private final String message;

    public LCMessage(int messageType, String message) {
        this.messageType = messageType;
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }
}
