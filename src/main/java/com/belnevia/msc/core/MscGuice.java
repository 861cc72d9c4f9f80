/*
 * Builds one Guice injector on the first call and returns that same injector on every later call;
 * the lock on getInjector keeps two threads from building two. Its module binds the lost-and-found
 * async interface to LostFoundServer as one shared singleton.
 */
package com.belnevia.msc.core;

import com.belnevia.scc.api.open.lostfound.TLostFoundService;
import com.belnevia.stubs.LostFoundServer;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;

/**
 * Holds the app's one Guice injector. The lost-and-found service is the server stand-in.
 */
public final class MscGuice {

    private static Injector injector;

    public static synchronized Injector getInjector() {
        if (injector == null) {
            injector = Guice.createInjector(new AbstractModule() {
                @Override
                protected void configure() {
                    bind(TLostFoundService.AsyncIface.class).to(LostFoundServer.class).in(Singleton.class);
                }
            });
        }
        return injector;
    }

    private MscGuice() {
    }
}
