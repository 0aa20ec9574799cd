/**
 * Callback that SmsSender invokes after a text message is sent.
 */
public interface SmsListener {
    void onSmsSent();
}
