/*
 * Stand-in for the flow server's sync socket, part of the stand-in server (StandIn). It is not
 * part of the player. After the handshake (protocol id, name, two longs, the scrambled answer, a
 * verdict byte) it takes frames of kind, channel, length and payload, and answers request 1 (get
 * a flow), 2 (subscribe: the flow's log of op records, as far as the credit granted goes) and 3
 * (push: the records of committed transactions join the log and go to the other subscribers).
 * The flows come from stubs/flows.txt; the records are encoded with the player's own classes.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommBase;
import unnamed.Context;
import unnamed.FlowTypeReader;
import unnamed.Monitor;
import unnamed.NoOpListener;
import unnamed.OpChannel;
import unnamed.PrimitiveBytesValue;
import unnamed.RecordReader;
import unnamed.SelectAllSequence;
import unnamed.SnapshotWriter;

public final class SyncServer {
    static final class Flow {
        byte[] header;
        SelectAllSequence sequence;
        final List<byte[]> log = new ArrayList<>();
        final List<Object> origins = new ArrayList<>();
        final List<Subscriber> subscribers = new ArrayList<>();
    }

    static final class Subscriber {
        final Flow flow;
        final Peer peer;
        final int channel;
        int credit, position;

        Subscriber(Flow flow, Peer peer, int channel) {
            this.flow = flow;
            this.peer = peer;
            this.channel = channel;
        }
    }

    final Map<String, Flow> flows = new HashMap<>();
    final ServerSocket socket;

    public SyncServer(int port, Path description) throws IOException {
        Flow flow = null;
        for (String line : Files.readAllLines(description)) {
            String[] tokens = line.trim().split("\\s+");
            if (tokens[0].equals("flow")) flows.put(tokens[1], flow = flow(tokens));
            else if (tokens[0].equals("value")) append(flows.get(tokens[1]), null, value(flows.get(tokens[1]), tokens));
        }
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket s = socket.accept();
                    new Thread(() -> new Peer(s).run()).start();
                }
            } catch (IOException e) {
                // closed
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** flow name classId width... : field... key slot direction ... (fields are "str"). */
    private static Flow flow(String[] tokens) throws IOException {
        ByteArrayOutputStream template = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(template);
        int colon = List.of(tokens).indexOf(":"), key = List.of(tokens).indexOf("key");
        out.writeInt(Integer.parseInt(tokens[2]));
        out.writeInt(colon - 3);
        for (int i = 3; i < colon; i++) out.writeByte(Integer.parseInt(tokens[i]));
        out.writeInt(key - colon - 1);
        for (int i = colon + 1; i < key; i++) out.writeByte(1);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        out = new DataOutputStream(header);
        out.writeByte(1);
        out.writeByte(0);
        template.writeTo(out);
        out.writeInt(1);
        template.writeTo(out);
        out.writeInt(0);
        out.writeInt(tokens.length - key - 1);
        for (int i = key + 1; i < tokens.length; i++) out.writeByte(Integer.parseInt(tokens[i]));
        Flow flow = new Flow();
        flow.header = header.toByteArray();
        flow.sequence = (SelectAllSequence) FlowTypeReader.INSTANCE.read(new DataInputStream(new ByteArrayInputStream(flow.header)));
        return flow;
    }

    /** value flow int... : text... */
    private static Object value(Flow flow, String[] tokens) {
        Context.ClassTemplate template = (Context.ClassTemplate) flow.sequence.nodes[0];
        PrimitiveBytesValue value = (PrimitiveBytesValue) template.createValue();
        int field = 0;
        for (int i = 2; i < tokens.length; i++) {
            if (tokens[i].equals(":")) continue;
            if (field < template.primitiveTypes.length) {
                byte[] bytes = new byte[template.primitiveTypes[field] & 15];
                long v = Long.parseLong(tokens[i]);
                for (int b = 0; b < bytes.length; b++) bytes[b] = (byte) (v >> (8 * (bytes.length - 1 - b)));
                value.setBytes(field, bytes);
            } else {
                value.setValue(field, tokens[i]);
            }
            field++;
        }
        return value;
    }

    interface Op {
        void write(SnapshotWriter w);
    }

    private static byte[] record(Op op) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        op.write(new SnapshotWriter(new DataOutputStream(bytes)));
        return bytes.toByteArray();
    }

    /** Adds table 0's new values to the log, ended by a commit, and sends them on. */
    private void append(Flow flow, Peer origin, Object... values) {
        synchronized (flow) {
            List<byte[]> records = new ArrayList<>();
            records.add(record(w -> w.selectTable(0)));
            for (Object v : values) records.add(record(w -> w.setValue(v)));
            records.add(record(w -> w.commitChanges(new int[0][])));
            for (byte[] r : records) {
                flow.log.add(r);
                flow.origins.add(origin);
            }
            for (Subscriber s : flow.subscribers) pump(flow, s);
        }
    }

    /** Sends the subscriber the log records it has credit for, skipping its own pushes. */
    private static void pump(Flow flow, Subscriber subscriber) {
        ByteArrayOutputStream batch = new ByteArrayOutputStream();
        int sent = 0;
        while (subscriber.credit > sent && subscriber.position < flow.log.size()) {
            if (flow.origins.get(subscriber.position) != subscriber.peer) {
                batch.writeBytes(flow.log.get(subscriber.position));
                sent++;
            }
            subscriber.position++;
        }
        if (sent > 0) {
            subscriber.credit -= sent;
            subscriber.peer.frame(1, subscriber.channel, batch.toByteArray());
        }
    }

    final class Peer {
        final Socket socket;
        DataOutputStream out;

        Peer(Socket socket) {
            this.socket = socket;
        }

        synchronized void frame(int kind, int channel, byte[] payload) {
            try {
                out.writeByte(kind);
                out.writeInt(channel);
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                // the peer has gone
            }
        }

        void run() {
            List<Subscriber> mine = new ArrayList<>();
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                out = new DataOutputStream(s.getOutputStream());
                int protocol = in.readInt();
                System.out.println("sync: client " + in.readUTF());
                long key = new SecureRandom().nextLong(), seed = new SecureRandom().nextLong();
                out.writeLong(key);
                out.writeLong(seed);
                out.flush();
                int verdict = protocol != 197377 ? 1 : in.readLong() != CommBase.scramble(key, seed) ? 2 : 0;
                out.writeByte(verdict);
                out.flush();
                while (verdict == 0) {
                    int kind = in.readByte(), channel = in.readInt();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    DataInputStream body = new DataInputStream(new ByteArrayInputStream(payload));
                    if (kind == 0) {
                        body.readInt();
                        int request = body.readByte();
                        Flow flow = flows.get(body.readUTF());
                        if (flow == null) {
                            frame(3, channel, new byte[] {0, 0, 1, (byte) 0x94});
                        } else if (request == 1) {
                            frame(1, channel, flow.header);
                            frame(3, channel, new byte[4]);
                        } else if (request == 2) {
                            synchronized (flow) {
                                Subscriber sub = new Subscriber(flow, this, channel);
                                flow.subscribers.add(sub);
                                mine.add(sub);
                            }
                        } else if (request == 3) {
                            push(flow, body);
                            frame(3, channel, new byte[4]);
                        }
                    } else if (kind == 2) {
                        for (Subscriber sub : mine) {
                            if (sub.channel == channel) {
                                synchronized (sub.flow) {
                                    sub.credit += body.readInt();
                                    pump(sub.flow, sub);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // the peer has gone
            } finally {
                for (Subscriber sub : mine) {
                    synchronized (sub.flow) {
                        sub.flow.subscribers.remove(sub);
                    }
                }
            }
        }

        /** Reads the pushed records and keeps the values inserted by committed transactions. */
        private void push(Flow flow, DataInputStream in) throws IOException {
            OpChannel channel = new OpChannel();
            Monitor.QueueCursor cursor = channel.monitor.createCursor();
            RecordReader reader = channel.newReader(flow.sequence.rootNode, flow.sequence.nodes);
            int count = in.readInt();
            for (int i = 0; i < count; i++) reader.read(in);
            List<Object> inserted = new ArrayList<>();
            List<Object> committed = new ArrayList<>();
            cursor.drain(new NoOpListener() {
                boolean open;

                public void beginPush(int[] ids) {
                    open = true;
                    inserted.clear();
                }

                public void insertItem(Object value) {
                    if (open) inserted.add(value);
                }

                public void rollback() {
                    open = false;
                }

                public void commitChanges(int[][] pairs) {
                    commitEmpty(pairs);
                }

                public void commitEmpty(int[][] pairs) {
                    if (open) committed.addAll(inserted);
                    open = false;
                }
            }, count);
            int textField = ((Context.ClassTemplate) flow.sequence.nodes[0]).primitiveTypes.length;
            for (Object v : committed) System.out.println("sync: pushed " + ((PrimitiveBytesValue) v).getValue(textField));
            if (!committed.isEmpty()) append(flow, this, committed.toArray());
        }
    }
}
