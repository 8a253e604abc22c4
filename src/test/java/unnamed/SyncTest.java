/*
 * Runs the sync path end to end against a SyncServer on a loopback port. The tests check the
 * handshake states a SocketSession reaches, that Transfers get and subscribe to the fruit flow and
 * see each other's adds, that a WorkerPool keeps running after a task throws, and what credit
 * ReadSkipper asks for. The server and its URL are made once in start and shared by every test.
 * pool is a single worker shared by every Transfer that synced builds. Results arrive on other
 * threads, so the tests poll with EngineTest.waitFor instead of reading them at once.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.SyncServer;

/** Sessions and Transfers against the stand-in's sync socket. */
class SyncTest {
    static SyncServer server;
    static String url;
    static WorkerPool pool = new WorkerPool(1);

    @BeforeAll
    static void start() throws Exception {
        Phone.start();
        // One port feeds both the server and the URL, so sessions always dial the server this
        // class started.
        int port = EngineTest.freePort();
        server = new SyncServer(port, Paths.get("stubs", "flows.txt"));
        url = "socket://127.0.0.1:" + port;
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    /**
     * Builds a Transfer on the shared pool and starts syncing fruit over a fresh SocketSession. It
     * then waits in waitFor until the table holds exactly count rows, so a caller must name the
     * count the server's log gives at that moment.
     */
    static Transfer synced(int count) throws Exception {
        Transfer transfer = new Transfer(pool, pool, new FileStorage(), FlowTypeReader.INSTANCE, false);
        transfer.sync(new SocketSession(new ConnectionOpener(), url, new ClientInfo("test")), "fruit");
        EngineTest.waitFor(() -> transfer.count("fruit") == count);
        return transfer;
    }

    @Test
    void handshakeReachesAuthOnlyWithTheRightAnswer() {
        SocketSession right = new SocketSession(new ConnectionOpener(), url, new ClientInfo());
        right.authenticateConnection();
        assertEquals(3, right.state);
        right.terminate(0);
        SocketSession wrong = new SocketSession(new ConnectionOpener(), url, new CommBase() {
            public int getProtocolId() { return 197377; }
            public byte writeHeader(DataOutput out) { return new ClientInfo().writeHeader(out); }
            // Answers one more than CommBase.scramble of the two longs the server sent, so the
            // server's comparison with its own scramble fails and the session must stop short of
            // state 3.
            public byte exchange(DataInput in, DataOutput out) {
                try {
                    out.writeLong(scramble(in.readLong(), in.readLong()) + 1);
                } catch (IOException e) {
                    return -2;
                }
                return -1;
            }
        });
        wrong.authenticateConnection();
        assertEquals(1, wrong.state);
    }

    @Test
    void getAndSubscribeFillTheTableAndAddsReachTheServerAndOtherSessions() throws Exception {
        // Both sessions start with the three fruit values that flows.txt gives the server.
        Transfer first = synced(3);
        Transfer second = synced(3);
        // The add is pushed to the server, which logs it and pumps it to second's subscription.
        // pump skips records a peer pushed itself, so first gets no echo, and its count of 4 comes
        // from its own add.
        first.add("fruit", "PEAR");
        EngineTest.waitFor(() -> second.count("fruit") == 4);
        assertEquals(4, first.count("fruit"));
        // A session that syncs later gets the value from the stand-in's log.
        synced(4).release();
        first.release();
        second.release();
    }

    /** A task handed straight to the pool, as Transfer.add hands its own. */
    static void run(WorkerPool pool, Runnable body) {
        new Task(pool, new BaseChannel()) {
            public void execute() { body.run(); }
            public boolean isIdle() { return true; }
        }.wake();
    }

    @Test
    void theWorkerGoesOnAfterATaskThrows() throws Exception {
        WorkerPool one = new WorkerPool(1);
        AtomicBoolean ran = new AtomicBoolean();
        // With one worker, the second task can only run on the same worker that met the exception.
        // The flag therefore shows that the worker went on.
        run(one, () -> { throw new IllegalStateException(); });
        run(one, () -> ran.set(true));
        EngineTest.waitFor(ran::get);
    }

    @Test
    void readSkipperAsksForCreditAsRecordsArrive() throws Exception {
        OpChannel channel = new OpChannel();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SnapshotWriter writer = new SnapshotWriter(new DataOutputStream(bytes));
        // Three select records are written back to back, as if they had arrived together in one
        // payload.
        for (int i = 0; i < 3; i++) writer.select(i);
        int[] asked = new int[1];
        ConnectionResult result = new ConnectionResult() {
            // 8 expected and 3 read leave 5 outstanding. The window of 10 minus those 5 gives the
            // credit of 5 that the test expects in asked[0].
            public int expectedCount() { return 8; }
            public void requestMore(int n) { asked[0] = n; }
            public ConnectionState connection() { return null; }
        };
        AbstractSequence sequence = new SelectAllSequence();
        sequence.init(null, new Context[1], new int[1]);
        int read = ReadSkipper.create(10, sequence, channel).receive(result, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(3, read);
        assertEquals(10 - (8 - 3), asked[0]);
        // The channel's monitor counts each record the skipper passed on: all three here.
        assertEquals(3, channel.monitor.total);
    }
}
