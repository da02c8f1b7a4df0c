/* Stand-in for the extension library (ci.gouv.dgbf.extension), which can not be had here: only what this project calls. */
package ci.gouv.dgbf.extension.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.Getter;

/** Validation messages. The list stays null until a first message is added. */
public class StringList {

    @Getter List<String> list;

    public void add(String message) {
        if(list == null)
            list = new ArrayList<>();
        list.add(message);
    }

    public Boolean addIfTrue(boolean condition, String message) {
        if(condition)
            add(message);
        return condition;
    }

    public Boolean addIfNull(Object value, String message) {
        return addIfTrue(value == null, message);
    }

    public Boolean addIfBlank(String value, String message) {
        return addIfTrue(new StringHelper().isBlank(value), message);
    }

    public Boolean addIfCollectionEmpty(Collection<?> collection, String message) {
        return addIfTrue(new CollectionHelper().getSize(collection) == 0, message);
    }

    public String stringify() {
        return list == null ? null : String.join("\n", list);
    }
}
