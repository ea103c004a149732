/*
 * Stand-in for the cocos2d-x Lua/Java bridge. There is no Lua state here: each call
 * (handle, value) is logged and kept in CALLS, so a run or a test can read what reached Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /** One call to a Lua function. */
    public static class Call {
        public final int handle;
        public final String value;

        Call(int handle, String value) {
            this.handle = handle;
            this.value = value;
        }
    }

    public static final List<Call> CALLS = new ArrayList<Call>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", "lua function " + luaFunctionId + " <- " + value);
        synchronized (CALLS) {
            CALLS.add(new Call(luaFunctionId, value));
        }
        return 0;
    }
}
