// Stand-in for the servers the app talks to (not the real services): one small HTTP server on
// 127.0.0.1 that carries the app's config back end (ConfigBackend) and, registered beside it, the
// store's shop back end. Tests start it in-process; main() runs it alone.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class StubServer {

    public static final int DEFAULT_PORT = 8675;
    public static final String HOST = "127.0.0.1";

    private final HttpServer server;
    private final ExecutorService executor;
    private final ConfigBackend config;

    private StubServer(HttpServer server, ExecutorService executor, ConfigBackend config) {
        this.server = server;
        this.executor = executor;
        this.config = config;
    }

    /**
     * Binds 127.0.0.1:port (0 picks a free port) and starts serving.
     */
    public static StubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        String root = "http://" + HOST + ":" + server.getAddress().getPort() + "/";
        ConfigBackend config = ConfigBackend.register(server, root);
        // The shop back end registers here.
        ShopBackend shop = ShopBackend.register(server, root);
        ShopAccounts accounts = ShopAccounts.register(server, shop);
        ShopCart.register(server, shop, accounts);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stub-server-" + (++count));
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.start();
        return new StubServer(server, executor, config);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The server's root address, "http://127.0.0.1:<port>/" (the app's R.string.api_host).
     */
    public String url() {
        return "http://" + HOST + ":" + port() + "/";
    }

    public ConfigBackend config() {
        return config;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final StubServer stub = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stub.stop();
            }
        }));
        System.out.println("Stub server listening on " + stub.url() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }
}
