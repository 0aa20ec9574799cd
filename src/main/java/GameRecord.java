import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One record in the phone's record store, holding the plays left and the best score.
 */
public final class GameRecord {
    private RecordStore store;

    public GameRecord(String name) throws RecordStoreException {
        // The second argument creates the store when it does not exist yet.
        this.store = RecordStore.openRecordStore(name, true);
    }

    /**
     * Returns the stored text, or null when nothing was written yet.
     */
    public final String read() {
        try {
            if (this.store.getNumRecords() == 0) {
                return null;
            }
            // The first record added to a store gets id 1, and write only adds when the store is
            // empty, so the text is always record 1.
            return new String(this.store.getRecord(1), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void write(String text) {
        try {
            byte[] data = text.getBytes("UTF-8");
            if (this.store.getNumRecords() == 0) {
                this.store.addRecord(data, 0, data.length);
            } else {
                this.store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
