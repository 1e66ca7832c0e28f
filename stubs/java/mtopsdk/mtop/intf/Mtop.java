// Stand-in for the mtop SDK's entry point (mtopsdk.mtop.intf.Mtop): named instances, each with a
// MtopConfig, that build calls to the stand-in gateway (see MtopBuilder).
package mtopsdk.mtop.intf;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.MtopConfig;

public class Mtop {
    private static final Map<String, Mtop> INSTANCES = new HashMap<>();

    private final MtopConfig mtopConfig;

    private Mtop(String instanceId, Context context) {
        mtopConfig = new MtopConfig(instanceId);
        mtopConfig.context = context;
    }

    public static Mtop instance(String instanceId, Context context) {
        synchronized (INSTANCES) {
            Mtop mtop = INSTANCES.get(instanceId);
            if (mtop == null) {
                mtop = new Mtop(instanceId, context);
                INSTANCES.put(instanceId, mtop);
            } else if (mtop.mtopConfig.context == null && context != null) {
                mtop.mtopConfig.context = context;
            }
            return mtop;
        }
    }

    public MtopConfig getMtopConfig() {
        return mtopConfig;
    }

    public String getTtid() {
        return mtopConfig.ttid;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    /**
     * Builds a call from a data object: its static API_NAME and VERSION fields name the API, its
     * instance fields make the data JSON.
     */
    public MtopBuilder build(IMTOPDataObject input, String ttid) {
        MtopRequest request = new MtopRequest();
        request.setApiName(staticField(input.getClass(), "API_NAME"));
        request.setVersion(staticField(input.getClass(), "VERSION"));
        request.setData(JSON.toJSONString(input));
        return build(request, ttid);
    }

    private static String staticField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Object value = f.get(null);
                    return value == null ? null : value.toString();
                }
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
