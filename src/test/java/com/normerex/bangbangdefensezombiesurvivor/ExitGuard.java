package com.normerex.bangbangdefensezombiesurvivor;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;

/** While installed, System.exit throws instead of ending the test JVM (JDK 17 allows this at run time). */
class ExitGuard extends SecurityManager {
    final AtomicInteger exits = new AtomicInteger();

    static ExitGuard install() {
        ExitGuard guard = new ExitGuard();
        System.setSecurityManager(guard);
        return guard;
    }

    void remove() {
        System.setSecurityManager(null);
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }

    @Override
    public void checkExit(int status) {
        exits.incrementAndGet();
        throw new SecurityException("exit kept from the test JVM");
    }
}
