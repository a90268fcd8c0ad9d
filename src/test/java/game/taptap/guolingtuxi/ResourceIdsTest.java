/*
 * Reads aapt's R.txt from target/aapt and compares each int id with the static int field of the
 * same type and name in the nested classes of every listed R class. Fields without an R.txt entry
 * are passed over; only matches are asserted and counted.
 */
package game.taptap.guolingtuxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

/** Every id aapt gave a resource equals the value the project's R.java files hold for it. */
public class ResourceIdsTest {
  private static final String[] R_CLASSES = {
    "game.taptap.guolingtuxi.R", "com.renralix.gamesdk.R", "com.welnevia.R", "com.welnevia.renralix.R",
    "com.selteto.payment.R", "com.selteto.common.R"
  };

  @Test
  public void aaptIdsMatchTheRClasses() throws Exception {
    List<String> lines = Files.readAllLines(new File("target/aapt/R.txt").toPath());
    Map<String, Integer> aapt = new TreeMap<>();
    for (String line : lines) {
      String[] p = line.split(" ");
      // Skips int[] lines and styleable ints, which are attribute indices rather than ids. A line
      // such as "int drawable bamboo_logo 0x7f080001" becomes key drawable/bamboo_logo, and
      // Integer.decode reads the 0x prefix.
      if (p[0].equals("int") && !p[1].equals("styleable")) {
        aapt.put(p[1] + "/" + p[2], Integer.decode(p[3]));
      }
    }
    int checked = 0;
    for (String name : R_CLASSES) {
      for (Class<?> type : Class.forName(name).getDeclaredClasses()) {
        for (Field f : type.getDeclaredFields()) {
          Integer id = aapt.get(type.getSimpleName() + "/" + f.getName());
          if (id != null && f.getType() == int.class && Modifier.isStatic(f.getModifiers())) {
            assertEquals(name + "." + type.getSimpleName() + "." + f.getName(), (int) id, f.getInt(null));
            checked++;
          }
        }
      }
    }
    assertTrue(checked > 0);
  }
}
