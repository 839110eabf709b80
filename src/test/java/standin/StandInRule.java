/*
 * Gives each test its own server: before starts it on port 0 so the system picks a free port, then
 * sets the ServerUrls.SETTING system property to its URL. after clears the property and then stops
 * the server. server() returns null until before has run.
 */
package standin;

import org.junit.rules.ExternalResource;

import unnamed.ServerUrls;

/**
 * Starts the stand-in server on a free port for each test and points the setting
 * printfest.server.url at it: {@code @Rule public StandInRule standIn = new StandInRule();}
 */
public class StandInRule extends ExternalResource {

    private StandInServer server;

    public StandInServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = new StandInServer(0).start();
        System.setProperty(ServerUrls.SETTING, server.url());
    }

    @Override
    protected void after() {
        System.clearProperty(ServerUrls.SETTING);
        server.stop();
    }
}
