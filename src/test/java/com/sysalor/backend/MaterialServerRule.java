package com.sysalor.backend;

import org.junit.rules.ExternalResource;

/**
 * The material server's stand-in, run for one test class (before the class's own set-up, so before
 * the application reads the server's address): {@code @ClassRule public static final
 * MaterialServerRule server = new MaterialServerRule();}
 */
public class MaterialServerRule extends ExternalResource {
    private MaterialServer server;

    @Override
    protected void before() throws Exception {
        server = MaterialServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public MaterialServer get() {
        return server;
    }
}
