// Stand-in for UT's request signing interface (com.ut.mini.core.sign.IUTRequestAuthentication).
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
}
