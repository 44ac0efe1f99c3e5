/*
 * Reads the hand-written R source line by line and keeps track of the nested class each line sits
 * in. For every int field that also exists in the built R, it checks that the two values match and
 * that the resource table gives that id the same type and name. Fields missing from the built R
 * are skipped, and at least one field must be checked.
 */
package gpt.edu.vellavio.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids of the hand-written R (kept out of compilation) hold in the aapt-built table and R. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void handWrittenIdsHoldInBuiltTable() throws Exception {
        String src = new String(Files.readAllBytes(Paths.get("src/main/java/gpt/edu/vellavio/cn/R.java")),
                StandardCharsets.UTF_8);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Pattern cls = Pattern.compile("class (\\w+) \\{");
        // Values may be hex (0x…) or decimal, and Integer.decode below accepts both forms.
        Pattern field = Pattern.compile("int (\\w+) = (0x[0-9a-f]+|\\d+);");
        String type = null;
        int checked = 0;
        // A class line sets the type for every field line that follows it, up to the next class
        // line.
        for (String line : src.split("\n")) {
            Matcher c = cls.matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = field.matcher(line);
            // Field lines that appear before any class line have no type and are skipped.
            if (!f.find() || type == null) continue;
            Field built;
            try {
                built = Class.forName("gpt.edu.vellavio.cn.R$" + type).getField(f.group(1));
            } catch (ClassNotFoundException | NoSuchFieldException notYetInRes) {
                continue;
            }
            int id = Integer.decode(f.group(2));
            assertEquals(type + "/" + f.group(1), id, built.getInt(null));
            assertEquals("gpt.edu.vellavio.cn:" + type + "/" + f.group(1), res.getResourceName(id));
            checked++;
        }
        assertTrue(checked >= 1);
    }
}
