package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Persistent key to string table. Each key has a record store of its own, named after the key,
 * whose first record holds the value.
 */
public final class Storage {
	
	/**
	 * Returns "" when the key was never saved or cannot be read.
	 */
	public static synchronized String load(String key) {
		javax.microedition.rms.RecordStore store = null;
		try {
			// false makes a missing store throw, which the catch turns into "".
			store = javax.microedition.rms.RecordStore.openRecordStore(key, false);
			if (store.getNumRecords() == 0) {
				return "";
			}
			// The id of the first record is looked up rather than assumed.
			javax.microedition.rms.RecordEnumeration records = store.enumerateRecords(null, null, false);
			byte[] data = store.getRecord(records.nextRecordId());
			// Frees the enumeration before the store is closed.
			records.destroy();
			if (data == null) {
				return "";
			}
			// Reads the two-byte length and bytes written by writeUTF in save.
			return new DataInputStream(new ByteArrayInputStream(data)).readUTF();
		} catch (Exception e) {
			// A missing store lands here too.
			return "";
		} finally {
			close(store);
		}
	}
	
	/**
	 * Replaces the value kept under key; a null value is kept as "".
	 */
	public static synchronized void save(String key, String value) {
		javax.microedition.rms.RecordStore store = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// writeUTF throws on text over 65535 encoded bytes. That is logged below and nothing
			// is saved.
			out.writeUTF(value == null ? "" : value);
			out.close();
			byte[] data = bytes.toByteArray();
			
			// true creates the store on the first save of a key.
			store = javax.microedition.rms.RecordStore.openRecordStore(key, true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				javax.microedition.rms.RecordEnumeration records = store.enumerateRecords(null, null, false);
				int id = records.nextRecordId();
				records.destroy();
				// Overwrites the first record in place, so the store keeps a single value.
				store.setRecord(id, data, 0, data.length);
			}
		} catch (Exception e) {
			Engine.logError("Storage: cannot save " + key + ": " + e.toString());
		} finally {
			close(store);
		}
	}
	
	private static void close(javax.microedition.rms.RecordStore store) {
		if (store != null) {
			try {
				// A failing close is ignored so it cannot replace the loaded value or the save's
				// outcome.
				store.closeRecordStore();
			} catch (Exception e) { }
		}
	}
}
