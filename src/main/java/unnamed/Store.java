package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A named record store holding one record, written and read as a sequence of values. open(name)
 * only names the store; it is opened (and created if missing) by open() or by the first read or
 * write.
 */
public final class Store {

    /** The id of the only record, the first one added. */
    private static final int RECORD = 1;

    private final String name;
    private RecordStore records;
    private ByteArrayOutputStream bytes;
    private DataOutputStream out;
    private DataInputStream in;

    private Store(String name) {
        this.name = name;
    }

    /**
     * Returns an unopened handle for the store of the given name.
     */
    public static Store open(String name) {
        return new Store(name);
    }

    public boolean isOpen() {
        return records != null;
    }

    /**
     * Opens the store, creating it if it does not exist yet.
     */
    public void open() throws IOException {
        if (records == null) {
            try {
                records = RecordStore.openRecordStore(name, true);
            } catch (RecordStoreException e) {
                throw new IOException(e.getMessage());
            }
        }
    }

    /**
     * Returns true if nothing has been written to the store yet.
     */
    public boolean isEmpty() throws IOException {
        open();
        try {
            return records.getNumRecords() == 0;
        } catch (RecordStoreException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Returns the String stored by write, or the empty String when nothing is stored.
     */
    public String read() throws IOException {
        if (isEmpty()) {
            return "";
        }
        beginRead();
        String value = in.readUTF();
        endRead();
        return value;
    }

    public void beginRead() throws IOException {
        open();
        try {
            in = new DataInputStream(new ByteArrayInputStream(records.getRecord(RECORD)));
        } catch (RecordStoreException e) {
            throw new IOException(e.getMessage());
        }
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public boolean readBoolean() throws IOException {
        return in.readBoolean();
    }

    public void endRead() {
        in = null;
    }

    /**
     * Starts a new content for the record; endWrite stores it.
     */
    public void beginWrite() throws IOException {
        open();
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
    }

    public void write(String value) throws IOException {
        out.writeUTF(value);
    }

    public void writeInt(int value) throws IOException {
        out.writeInt(value);
    }

    public void writeBoolean(boolean value) throws IOException {
        out.writeBoolean(value);
    }

    public void endWrite() throws IOException {
        flush();
        bytes = null;
        out = null;
    }

    /**
     * Stores what has been written since beginWrite, if anything.
     */
    public void flush() throws IOException {
        if (out == null) {
            return;
        }
        byte[] data = bytes.toByteArray();
        try {
            if (records.getNumRecords() == 0) {
                records.addRecord(data, 0, data.length);
            } else {
                records.setRecord(RECORD, data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Closes the store; errors are ignored, so this can be called from a handler.
     */
    public void close() {
        if (records != null) {
            try {
                records.closeRecordStore();
            } catch (RecordStoreException e) {
                // already closed
            }
            records = null;
        }
    }
}
