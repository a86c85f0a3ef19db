/*
 * Rewrites each input archive into its paired output with Jetifier's default config and prints
 * what the transform returns.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;
import java.io.File;
import java.util.*;

/** java -cp <jetifier-processor classpath> Jetify.java in.aar out.aar [in2 out2 ...] */
public class Jetify {
  public static void main(String[] a) {
    Processor p = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
        false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
    Set<FileMapping> m = new LinkedHashSet<>();
    // Arguments pair up as input then output; an odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < a.length; i += 2) m.add(new FileMapping(new File(a[i]), new File(a[i + 1])));
    System.out.println(p.transform2(m, true, false));
  }
}
