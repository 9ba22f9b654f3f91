// Stand-in for the MyShelter / LetoCrono host's API: the host hands it in at run time.
// The host's database is not rebuilt: the saved fields are kept in memory.
package lccontrollerv30;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import util.AnnClassToDB;

public class LCControllerProperties {

    private final Map<String, Object> saved = new HashMap<>();

    public void savePropertyToDB(Object obj) {
        copy(obj, true);
    }

    public void loadPropertyFromDB(Object obj) {
        copy(obj, false);
    }

    private void copy(Object obj, boolean save) {
        for (Field f : obj.getClass().getDeclaredFields()) {
            AnnClassToDB ann = f.getAnnotation(AnnClassToDB.class);
            if (ann == null || !ann.save().equals("1") || (!save && !saved.containsKey(f.getName()))) {
                continue;
            }
            f.setAccessible(true);
            try {
                if (save) {
                    saved.put(f.getName(), f.get(obj));
                } else {
                    f.set(obj, saved.get(f.getName()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
