import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

public final class SmsSender implements Runnable {
    private MessageConnection connection;
    private SmsListener listener;
    private String message;
    private TextMessage textMessage = null;
    private String phoneNumber;

    /**
     * Only stores its arguments; nothing is sent until run is called.
     */
    public SmsSender(String message, String phoneNumber, SmsListener listener) {
        this.listener = listener;
        this.message = message;
        this.phoneNumber = phoneNumber;
    }

    public final void run() {
        try {
            String address = "sms://" + this.phoneNumber;
            connection = (MessageConnection) Connector.open(address);
            textMessage = (TextMessage) connection.newMessage("text");
            textMessage.setPayloadText(this.message);
            connection.send(textMessage);
            // The callback runs on this worker thread, before the connection is closed.
            if (this.listener != null) {
                this.listener.onSmsSent();
            }
            connection.close();
        } catch (Exception e) {
            // Ignored
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e2) {
                // Ignored
            }
        }
    }
}
