/*
 * Plays the host platform's part for one call: Invoke DATA_DIR APP SERVICE METHOD, with the
 * method's arguments as a JSON array on standard input. The data store reads and writes the
 * tables in DATA_DIR; every JSON integer is passed on as Long, as the platform's callers do; the
 * result is printed as JSON.
 */
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.swc.hsbp.common.util.SWCMServiceUtils;

public class Invoke {

    public static void main(String[] args) {
        System.setProperty("swc.datadir", args[0]);
        String text = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines()
                .collect(Collectors.joining("\n"));
        List<Object> arguments = JSON.parseArray(text);
        Object result = SWCMServiceUtils.invokeSWCService(args[1], args[2], args[3], toLong(arguments).toArray());
        System.out.println(JSON.toJSONString(result, SerializerFeature.PrettyFormat,
                SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat,
                SerializerFeature.WriteNonStringKeyAsString));
    }

    @SuppressWarnings("unchecked")
    private static <T> T toLong(T value) {
        if (value instanceof Integer) {
            return (T) Long.valueOf((Integer) value);
        }
        if (value instanceof Map) {
            ((Map<String, Object>) value).replaceAll((key, one) -> toLong(one));
        } else if (value instanceof List) {
            ((List<Object>) value).replaceAll(Invoke::toLong);
        }
        return value;
    }
}
