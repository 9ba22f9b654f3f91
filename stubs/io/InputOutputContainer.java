// Stand-in for the MyShelter / LetoCrono host's API: the host hands it in at run time.
package io;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InputOutputContainer implements Iterable<InputOutputValue> {

    private final List<InputOutputValue> pins = new ArrayList<>();

    public InputOutputContainer(int nPin) {
        for (int i = 0; i < nPin; i++) {
            pins.add(new InputOutputValue());
        }
    }

    public InputOutputValue get(int index) {
        return pins.get(index);
    }

    public int size() {
        return pins.size();
    }

    @Override
    public Iterator<InputOutputValue> iterator() {
        return pins.iterator();
    }
}
