/*
 * Keeps a small in-memory key-value map of strings, ints and longs in two parallel Vectors and
 * mirrors it to a single MIDP RMS record whose name is the constructor argument. The constructor
 * loads that record at once. The put methods change only memory, and nothing reaches the device
 * until save() serializes every pair and overwrites the record. Each pair is written as a UTF key,
 * a UTF type tag and the value, an "eof" key closes the stream, and load() parses that same layout
 * back.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 *  A simple class for storing persistent data on J2ME device.
 *  This class uses MIDP RMS APIs. This class marshalls the key-value pairs
 *  into a byte array and saves in a RMS
 */
public class PersistentStore {
    
    /**
     * keys and values are parallel: the key at index i names the value at index i, and put() keeps
     * both Vectors the same size.
     */
    private String recordName;
    private Vector keys;
    private Vector values;
    
    public PersistentStore(String recordName) {
        this.recordName = recordName;
        keys = new Vector(5);
        values = new Vector(5);
        load();
    }
    
    public final void save() {
        RecordStore recordStore = null;
        
        // 2048 is only the starting capacity; the stream grows past it as pairs are written.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
        DataOutputStream dos = new DataOutputStream(baos);
        
        try {
            int recordCount = keys.size();
            
            // Pairs are written from last to first while load() appends them in read order, so
            // each save/load cycle reverses the stored order; lookups go by key, so results are
            // unchanged.
            for(int a = recordCount - 1; a >= 0; a--) {
               String key = keys.elementAt(a).toString();
               Object value = values.elementAt(a);
               dos.writeUTF(key);
               
               if(value instanceof String) {
                   dos.writeUTF("string");
                   dos.writeUTF(value.toString());
               }
               else if(value instanceof Integer) {
                   dos.writeUTF("integer");
                   int i = ((Integer)value).intValue();
                   dos.writeInt(i);
               }
               else if(value instanceof Long) {
                    dos.writeUTF("long");
                    long l = ((Long)value).longValue();
                    dos.writeLong(l);
               }
            }
            // The record holds no pair count, so this sentinel is how load() knows where to stop.
            dos.writeUTF("eof");
            
            recordStore = RecordStore.openRecordStore(recordName, true);
            byte data[] = baos.toByteArray();
            int numRecords = recordStore.getNumRecords();
            
            // The store keeps one record: the first save adds it, and later saves overwrite
            // whichever record the enumeration returns first, so the record id stays stable.
            if(numRecords == 0) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                RecordEnumeration enumerator = recordStore.enumerateRecords(null, null, false);
                int id = enumerator.nextRecordId();
                recordStore.setRecord(id, data, 0, data.length);
            }
        } catch(IOException ioX) {
        } catch(RecordStoreException rsX) {
        } finally {
            // Closing in finally releases the store even when a step failed; setRecord or
            // addRecord is the only write, so an exception before it leaves the stored record
            // unchanged, and nothing is reported to the caller.
            if(recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch(RecordStoreException rsX) {
                }
            }
        }
    }
    
    public final void putInt(String key, int value) {
        Integer i = new Integer(value);
        put(key, i);
    }
    
    public final void putLong(String key, long value) {
        Long l = new Long(value);
        put(key, l);
    }
    
    /**
     * Returns the stored int, or Integer.MIN_VALUE when the key is absent; the key must hold an
     * Integer, since any other type fails the cast.
     */
    public final int getInt(String key) {
        Object value = get(key);
        
        if(value != null) {
            Integer i = (Integer)value;
            return i.intValue();
        }
        
        return Integer.MIN_VALUE;
    }
    
    /**
     * Returns the stored long, or Long.MIN_VALUE when the key is absent; the key must hold a Long
     * for the cast to succeed.
     */
    public final long getLong(String key) {
        Object value = get(key);
        
        if(value != null) {
            Long l = (Long)value;
            return l.longValue();
        }
        
        return Long.MIN_VALUE;
    }
    
    public final int size() {
        return keys.size();
    }

    private void load() {
        RecordStore recordStore = null;
        
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            int numRecords = recordStore.getNumRecords();

            // Only a store with exactly one record is parsed; an empty store, or one with several
            // records, leaves the map empty.
            if(numRecords == 1) {
                RecordEnumeration enumerator = recordStore.enumerateRecords(null, null, false);
                int id = enumerator.nextRecordId(); // returns the only record available.
                byte record[] = recordStore.getRecord(id);
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));

                // Reading ends at the "eof" key; a truncated record ends instead with an
                // EOFException, which the IOException catch absorbs, keeping the pairs read before
                // it.
                while(true) {
                    String key = dis.readUTF();
                    
                    if(key.equals("eof"))
                        break;
                    else {
                        String type = dis.readUTF();

                        if(type.equals("string")) {
                            keys.addElement(key);
                            String value = dis.readUTF();
                            values.addElement(value);
                        }
                        else if(type.equals("integer")) {
                            keys.addElement(key);
                            int value = dis.readInt();
                            Integer i = new Integer(value);
                            values.addElement(i);
                        }
                        else if(type.equals("long")) {
                            keys.addElement(key);
                            long value = dis.readLong();
                            Long l = new Long(value);
                            values.addElement(l);
                        }
                    }
                }
            }            
        } catch(IOException ioX) {
        } catch(RecordStoreException recordStoreX) {
        } finally {
            if(recordStore != null) {
                
                try {
                    recordStore.closeRecordStore();
                } catch(RecordStoreException recordStoreX) {
                    
                }
            }
        }
    }
    
    /**
     * Vector.indexOf compares with equals, so an equal string finds the key; an existing key has
     * its value replaced in place, possibly with another type, and a new key goes at the end of
     * both Vectors.
     */
    public final void put(String key, Object value) {
        int index = keys.indexOf(key);
        if(index != -1) { // key already present
            values.setElementAt(value, index);
        } else {
            keys.addElement(key);
            values.addElement(value);
        }
    }
    
    public final Object get(String key) {
        int index = keys.indexOf(key);
        
        if(index != -1)
            return values.elementAt(index);
        
        return null;
    }
    
  
    /**
     * With the no-argument constructor private, every instance must be built with a record name,
     * so load() always has one.
     */
    private PersistentStore() { };
}
