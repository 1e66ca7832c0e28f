// Stand-in for the Ali auth SDK's CredentialManager: keeps the Taobao session (its sid) that the
// stand-in passport opens for an account with Taobao bound.
package com.ali.auth.third.core.service.impl;

public class CredentialManager {
    public static final CredentialManager INSTANCE = new CredentialManager();

    private InternalSession session = new InternalSession();

    public static class InternalSession {
        public String sid;
    }

    public synchronized InternalSession getInternalSession() {
        return session;
    }

    public synchronized void setInternalSession(InternalSession session) {
        this.session = session != null ? session : new InternalSession();
    }
}
