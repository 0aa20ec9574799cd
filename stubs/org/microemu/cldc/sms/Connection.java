/*
 * Stand-in for the carrier's premium-SMS billing. The phone loads this class for "sms://"
 * addresses, in place of the emulator's own connection, which opens nothing. It answers unpaid:
 * every send() throws an IOException, so no purchase goes through. Only a test's own call may set
 * paid, and then send() returns as a billed message would.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    /** Set by tests alone: true lets every send() return, as a paid message. */
    public static boolean paid = false;

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, final String to) {
        // The type is ignored in this stub, unlike JSR 120, which gives a BinaryMessage for
        // "binary" and rejects unknown types.
        return new TextMessage() {
            private String address = to;
            private String text;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public Date getTimestamp() {
                return null;
            }

            public String getPayloadText() {
                return text;
            }

            public void setPayloadText(String text) {
                this.text = text;
            }
        };
    }

    public int numberOfSegments(Message message) {
        // Always one here; JSR 120 counts segments by payload.
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("the billing stand-in receives no messages");
    }

    public void send(Message message) throws IOException {
        if (!paid) {
            throw new IOException("unpaid: the billing stand-in refuses " + message.getAddress());
        }
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }
}
