/*
 * Keeps one cumulative score in each of seven slots, in memory, and saves them as a single record
 * of seven ints. On first use, getInstance either writes the all-zero scores as a new record or
 * reads them back from record 1. addScore updates memory and rewrites that record. The record
 * store is opened and closed around each operation rather than held open. The rank methods map a
 * score to one of five bands.
 */
package com.valroto.jiaoyu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class ProgressStore {
    private static ProgressStore instance = null;

    /**
     * There are seven slots; an index outside 0 to 6 throws ArrayIndexOutOfBoundsException in
     * addScore and the rank methods.
     */
    private int scores[] = new int[7];

    /**
     * The constructor replaces this value, so the record store actually opened uses the
     * constructor's name.
     */
    private String storeName = "asdfasfawwqw";

    private RecordStore store = null;

    public final int[] getScores(){
        return scores;
    }

    /**
     * Memory is updated before the write. Any exception from the write is swallowed, so the
     * in-memory total can be ahead of the stored one until a later write succeeds.
     */
    public final void addScore(int index, int value) {
        scores[index] += value;
        openStore();
        try {
            // An empty store gets a new record, the first record ID in a fresh record store being
            // 1. Otherwise record 1 is overwritten with all seven ints (28 bytes).
            if (getStore().getNumRecords() == 0) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                for (int i = 0; i < this.scores.length; i++) {
                    dos.writeInt(this.scores[i]);
                }
                byte[] data = baos.toByteArray();
                getStore().addRecord(data, 0, data.length);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                for (int i = 0; i < this.scores.length; i++) {
                    dos.writeInt(this.scores[i]);
                }
                byte[] data = baos.toByteArray();
                getStore().setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            // The store is closed in finally, so it is released even when the write throws.
            closeStore();
        }
    }

    public static ProgressStore getInstance() {
        if (instance == null) {
            instance = new ProgressStore();
            instance.openStore();
            try {
                // The read order matches the write order, slot 0 to slot 6 as DataOutputStream
                // ints, so the slots map back one to one.
                if (instance.getStore().getNumRecords() == 0) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    for (int i = 0; i < instance.scores.length; i++) {
                        dos.writeInt(instance.scores[i]);
                    }
                    byte[] data = baos.toByteArray();
                    instance.getStore().addRecord(data, 0, data.length);
                } else {
                    byte[] data = instance.getStore().getRecord(1);
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    DataInputStream dis = new DataInputStream(bais);
                    for (int i = 0; i < instance.scores.length; i++) {
                        instance.scores[i] = dis.readInt();
                    }
                }
            } catch (Exception e) {
            } finally {
                // Any failure above leaves the unread slots at zero, and the instance is still
                // returned.
                instance.closeStore();
            }
        }
        return instance;
    }

    private ProgressStore() {
        storeName = "adkjfaluewoiouop_mmsl";
    }

    private void openStore() {
        // Fails fast with IllegalArgumentException when the name is null or shorter than two
        // characters.
        if (storeName == null || storeName.length() < 2) {
            throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        }
        try {
            // If the store is already open it is reused rather than opened a second time.
            if (store != null)
                return;
            // The true argument creates the store if it does not exist. On failure the trace is
            // printed and store stays null, so the caller's next store call throws into its own
            // catch.
            store = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private void closeStore() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
            // Cleared so that the next openStore or getStore opens the store again.
            store = null;
        }
    }

    private RecordStore getStore() {
        if (store == null) {
            openStore();
        }
        return store;
    }

    /**
     * Bands: below 200, below 500, below 1000, below 1500, and 1500 or more. For example, 750
     * falls in the third band.
     */
    public final String getRankTitle(int index){
        if(scores[index] < 200){
            return "学生";
        } else if(scores[index] < 500){
            return "组长";
        } else if(scores[index] < 1000){
            return "课代表";
        } else if(scores[index] < 1500){
            return "小专家";
        } else{
            return "小博士";
        }
    }

    /**
     * Uses the same thresholds as getRankTitle and returns 0 to 4 (750 gives 2), so a change to
     * one method's bands must be made in the other too.
     */
    public final int getRankLevel(int index){
        if(scores[index] < 200){
            return 0;
        } else if(scores[index] < 500){
            return 1;
        } else if(scores[index] < 1000){
            return 2;
        } else if(scores[index] < 1500){
            return 3;
        } else{
            return 4;
        }
    }
}
