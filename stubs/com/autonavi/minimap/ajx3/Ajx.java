// Stands in for the script engine's message hub: it keeps broadcast receivers per event and owner and calls them
// on broadcast, and keeps named message receivers that the script side's sendMessage reaches.
package com.autonavi.minimap.ajx3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.StateListener;

public class Ajx {
    public interface BroadcastReceiver {
        void onReceive(Object... args);
    }

    private static Ajx instance;
    private final Map<String, List<Object[]>> receivers = new HashMap<>();
    private final Map<String, StateListener> messageReceivers = new HashMap<>();

    public static synchronized Ajx getInstance() {
        if (instance == null) {
            instance = new Ajx();
        }
        return instance;
    }

    public synchronized void broadcast(String event, Object... args) {
        List<Object[]> list = receivers.get(event);
        if (list == null) return;
        for (Object[] entry : new ArrayList<>(list)) {
            ((BroadcastReceiver) entry[1]).onReceive(args);
        }
    }

    public synchronized void addBroadcastReceiver(String event, String owner, BroadcastReceiver receiver) {
        List<Object[]> list = receivers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            receivers.put(event, list);
        }
        list.add(new Object[]{owner, receiver});
    }

    public synchronized void removeBroadcastReceiverByLifeCycleOwner(String owner) {
        for (List<Object[]> list : receivers.values()) {
            removeOwner(list, owner);
        }
    }

    /** Receivers are added without a group here, so the group id selects nothing more than the owner. */
    public synchronized void removeBroadcastReceiver(String event, String owner, String groupId) {
        List<Object[]> list = receivers.get(event);
        if (list != null) removeOwner(list, owner);
    }

    private static void removeOwner(List<Object[]> list, String owner) {
        for (Iterator<Object[]> it = list.iterator(); it.hasNext(); ) {
            Object entryOwner = it.next()[0];
            if (entryOwner == null ? owner == null : entryOwner.equals(owner)) it.remove();
        }
    }

    public synchronized void addAjxMessageReceiver(String name, StateListener receiver) {
        messageReceivers.put(name, receiver);
    }

    /** A message from the script side to the receiver registered under the name. */
    public void sendMessage(String name, String data) {
        StateListener receiver;
        synchronized (this) {
            receiver = messageReceivers.get(name);
        }
        if (receiver != null) receiver.onResult(data, null);
    }
}
