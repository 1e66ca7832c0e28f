// Stand-in for the anti-theft chain SDK's failure (com.youku.antitheftchain.exception.AntiTheftChainException),
// which AntiTheftChainService's methods declare.
package com.youku.antitheftchain.exception;

public class AntiTheftChainException extends Exception {
    public AntiTheftChainException(String message) {
        super(message);
    }
}
