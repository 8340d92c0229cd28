/*
 * Stand-in for the host platform's service dispatcher: finds the class registered for an app's
 * service in mservice/<app>.properties, casts each argument to its parameter's type and calls the
 * method of that name and argument count.
 */
package kd.swc.hsbp.common.util;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Properties;

import kd.bos.exception.KDBizException;

public class SWCMServiceUtils {

    public static Object invokeSWCService(String app, String service, String method, Object[] args) {
        Properties services = new Properties();
        try (InputStream in = SWCMServiceUtils.class.getResourceAsStream("/mservice/" + app + ".properties")) {
            if (in == null) {
                throw new KDBizException("unknown app: " + app);
            }
            services.load(in);
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
        String className = services.getProperty(service);
        if (className == null) {
            throw new KDBizException("unknown service: " + app + "." + service);
        }
        try {
            Class<?> type = Class.forName(className);
            Method target = Arrays.stream(type.getMethods())
                    .filter(one -> one.getName().equals(method) && one.getParameterCount() == args.length)
                    .findFirst().orElseThrow(() -> new KDBizException("unknown method: " + service + "." + method));
            Type[] parameterTypes = target.getGenericParameterTypes();
            Object[] castArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                castArgs[i] = TypeUtils.cast(args[i], parameterTypes[i], ParserConfig.getGlobalInstance());
            }
            // This stub creates the service class in the same process and calls it by reflection,
            // where the platform sends the call through its service dispatch to the app.
            return target.invoke(type.getDeclaredConstructor().newInstance(), castArgs);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new KDBizException(cause.toString());
        } catch (ReflectiveOperationException e) {
            throw new KDBizException(e.toString());
        }
    }
}
