/*
 * Keeps named flows in step with a server over ConnectionState sessions. sync starts a thread per
 * session that loads any saved copy, authenticates, and then either follows the saved sequence or
 * asks for the flow with a kind-1 request, whose reply FlowRequest decodes, stores and follows.
 * follow wires two OpChannels to the sequence: server ops arrive through a ReadSkipper on the
 * reader queue, and the sequence's own changes go to a Pusher task on the writer queue. The flows
 * table, guarded by its own lock, is shared by the session threads, find, count, add and release.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Keeps flows in step with the server. For a flow name it starts from the saved copy if there is
 * one, else gets the flow (request 1); replays the server's ops into the flow's tables, subscribes
 * to them with credit (request 2), and pushes the tables' own changes from a task on the writer
 * queue (request 3, one per transaction). The flows are kept by name and saved on release.
 */
public final class Transfer
{
    /**
     * Records of credit granted to the server for each followed flow, sent once right after
     * subscribing.
     */
    public static final int LIMIT = 32;
    public final TaskScheduler writerQueue;
    public final TaskScheduler readerQueue;
    public final SaveStore store;
    public final FlowTypeReader flowReader;
    public final boolean persist;
    public final TransactionalMap flows = new TransactionalMap(SortedItem.ORDERING);
    /**
     * Every session passed to sync, so that release can terminate them all.
     */
    private final Vector sessions = new Vector();
    
    public Transfer(final TaskScheduler writerQueue, final TaskScheduler readerQueue, final SaveStore store, final FlowTypeReader flowReader, final boolean persist) {
        this.writerQueue = writerQueue;
        this.readerQueue = readerQueue;
        this.store = store;
        this.flowReader = flowReader;
        this.persist = persist;
    }
    
    /**
     * A request on the session: its replies carry the flow, and its pushes' acknowledgements
     * nothing.
     */
    private final class FlowRequest implements PacketHandler
    {
        private final ConnectionState session;
        private final String name;
        
        FlowRequest(final ConnectionState session, final String name) {
            this.session = session;
            this.name = name;
        }
        
        /**
         * The reply to a kind-1 request is decoded as a whole flow, stored by name and then
         * followed on the same session.
         */
        public final int receive(final ConnectionResult result, final DataInput in) {
            try {
                Transfer.this.follow(this.session, this.name, Transfer.this.keep(this.name, Transfer.this.flowReader.read(in)));
            }
            catch (IOException ex) {
                // A reply that cannot be decoded resets the session rather than keeping part of a
                // flow.
                this.session.reset();
            }
            return 0;
        }
        
        public final int write() {
            return 0;
        }
        
        public final void writeRequested() {
        }
        
        public final void release() {
        }
    }
    
    /**
     * Encodes the outgoing ops and sends them as one push when a transaction ends.
     */
    private final class Pusher extends NoOpListener
    {
        private final FlowRequest request;
        /**
         * Records collect here between sends; count is how many are waiting, and send writes that
         * number ahead of them.
         */
        private final ByteArrayOutputStream records = new ByteArrayOutputStream();
        private final SnapshotWriter writer = new SnapshotWriter(new DataOutputStream(this.records));
        private int count;
        
        Pusher(final FlowRequest request) {
            this.request = request;
        }
        
        private void send() {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            try {
                // Push layout: the kind-3 request header for the flow's name, the record count,
                // then the records, so for the name ab the records follow 5 + 4 bytes.
                out.write(Transfer.request(3, this.request.name));
                out.writeInt(this.count);
                this.records.writeTo(out);
            }
            catch (IOException ex) {}
            // Clearing before the send means the next transaction starts from an empty buffer and
            // a count of 0.
            this.records.reset();
            this.count = 0;
            // Each push opens a new request on the session; before authentication send returns
            // null, with the records already cleared.
            this.request.session.send(this.request, bytes.toByteArray(), this.request.name, 0);
        }
        
        public final void beginPush(final int[] ids) {
            this.writer.beginPush(ids);
            ++this.count;
        }
        
        public final void beginPull(final int[] ids) {
            this.writer.beginPull(ids);
            ++this.count;
        }
        
        /**
         * Rollback and both commits close a transaction, so each one sends everything recorded
         * since the last send.
         */
        public final void rollback() {
            this.writer.rollback();
            ++this.count;
            this.send();
        }
        
        public final void commitChanges(final int[][] pairs) {
            this.writer.commitChanges(pairs);
            ++this.count;
            this.send();
        }
        
        public final void commitEmpty(final int[][] pairs) {
            this.writer.commitEmpty(pairs);
            ++this.count;
            this.send();
        }
        
        public final void insertItem(final Object value) {
            this.writer.insertItem(value);
            ++this.count;
        }
        
        public final void updateItem(final Object from, final Object to) {
            this.writer.updateItem(from, to);
            ++this.count;
        }
        
        public final void replaceItem(final Object base, final Object diff) {
            this.writer.replaceItem(base, diff);
            ++this.count;
        }
        
        public final void removeItem(final Object value) {
            this.writer.removeItem(value);
            ++this.count;
        }
    }
    
    /**
     * A request header is the kind byte followed by the name in modified UTF-8 with a 2-byte
     * length, so kind 1 for the name ab is 1 + 2 + 2 = 5 bytes.
     */
    private static byte[] request(final int kind, final String name) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(kind);
            out.writeUTF(name);
        }
        catch (IOException ex) {}
        return bytes.toByteArray();
    }
    
    /**
     * Connects the session and keeps the named flow in step, on a thread of its own that then
     * reads the session. The saved copy, if any, is kept at once.
     */
    public final void sync(final ConnectionState session, final String name) {
        this.sessions.addElement(session);
        new Thread() {
            public final void run() {
                // With persist off no saved copy is loaded, so the flow is always fetched from the
                // server.
                final SaveData saved = Transfer.this.persist ? Transfer.this.store.load(name) : null;
                if (saved != null) {
                    // The saved flow is findable before authentication ends, so count and add work
                    // on it at once.
                    Transfer.this.keep(name, saved.sequence);
                }
                session.authenticateConnection();
                // A failed authentication leaves state at 1, and the thread ends without reading.
                if (session.state == 3) {
                    if (saved != null) {
                        Transfer.this.follow(session, name, saved.sequence);
                    }
                    else {
                        session.send(new FlowRequest(session, name), Transfer.request(1, name), name, 0);
                    }
                    // This thread now owns the read side: each pass reads one frame, and the loop
                    // stops once the session leaves state 3.
                    while (session.parseConnected()) {}
                }
            }
        }.start();
    }
    
    private AbstractSequence keep(final String name, final AbstractSequence sequence) {
        synchronized (this.flows) {
            // An entry with an equal name is replaced by the new one.
            this.flows.put(new SortedItem(name, sequence));
        }
        return sequence;
    }
    
    private void follow(final ConnectionState session, final String name, final AbstractSequence sequence) {
        final OpChannel incoming = new OpChannel();
        // Ops read from the server flow through incoming into the sequence, on the reader queue.
        TaskLauncher.launch(sequence, incoming, this.readerQueue);
        // Subscribing is a kind-2 request whose data frames the ReadSkipper handles; credit goes
        // out only if send returned a request.
        final ConnectionResult result = session.send(ReadSkipper.create(LIMIT, sequence, incoming), Transfer.request(2, name), name, 0);
        if (result != null) {
            result.requestMore(LIMIT);
        }
        final OpChannel outgoing = new OpChannel();
        // The Pusher's FlowRequest gives it the session and the name; scheduleSelf puts its task
        // on the writer queue.
        outgoing.newTask(new Pusher(new FlowRequest(session, name)), this.writerQueue).scheduleSelf();
        // Attaching outgoing to the sequence routes the sequence's own changes to the Pusher.
        TaskLauncher.attach(outgoing, sequence);
    }
    
    public final SelectAllSequence find(final String name) {
        final SortedItem item;
        synchronized (this.flows) {
            // A SortedItem holding only the name serves as the search key under
            // SortedItem.ORDERING.
            item = (SortedItem) this.flows.get(SortedItem.ORDERING, new SortedItem(name));
        }
        return item == null ? null : (SelectAllSequence) item.value;
    }
    
    /**
     * The number of values in the named flow's first table; 0 for a flow not kept.
     */
    public final int count(final String name) {
        final SelectAllSequence sequence = this.find(name);
        return sequence == null ? 0 : sequence.maps[0].tree.size();
    }
    
    /**
     * Puts into the named flow's first table, in one transaction on the reader queue (where the
     * server's ops are applied too), a new value of its template whose first object field is text.
     */
    public final void add(final String name, final String text) {
        final SelectAllSequence sequence = this.find(name);
        if (sequence == null) {
            return;
        }
        new Task(this.readerQueue, new BaseChannel()) {
            public final void execute() {
                // nodes[0] must be a ClassTemplate whose values are PrimitiveBytesValue, or the
                // casts throw inside the task.
                final Context.ClassTemplate template = (Context.ClassTemplate) sequence.nodes[0];
                final PrimitiveBytesValue value = (PrimitiveBytesValue) template.createValue();
                value.setValue(template.primitiveTypes.length, text);
                final TransactionalMap map = sequence.maps[0];
                // Empty id arrays frame the single put as one transaction.
                map.beginPush(new int[0]);
                map.put(value);
                map.commit(new int[0][]);
            }
            
            public final boolean isIdle() {
                return true;
            }
        }.wake();
    }
    
    /**
     * Closes the sessions and saves the flows.
     */
    public final void release() {
        // Each session gets code 0; one that is already closed returns at once.
        for (int i = 0; i < this.sessions.size(); i++) {
            ((ConnectionState) this.sessions.elementAt(i)).terminate(0);
        }
        if (this.persist) {
            final Channel channel;
            synchronized (this.flows) {
                // The channel is a snapshot taken under the lock, so the save loop runs without
                // holding it.
                channel = this.flows.channel();
            }
            final ElementIterator items = channel.iterator();
            while (items.hasNext()) {
                final SortedItem item = (SortedItem) items.next();
                final SaveData data = new SaveData();
                data.sequence = item.value;
                this.store.save(item.key, data);
            }
            // Closing the channel releases the snapshot it held.
            channel.close();
        }
    }
}
