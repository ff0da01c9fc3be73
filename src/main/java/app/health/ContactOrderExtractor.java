/*
 * Gives a ContactData's order as a long key, which ContactService uses to sort contacts by their
 * stored position, smallest first.
 */
package app.health;

import com.cylalia.lib_core.bean.dao.ContactData;

import java.util.function.ToLongFunction;

public final class ContactOrderExtractor implements ToLongFunction {
    @Override // java.util.function.ToLongFunction
    public final long applyAsLong(Object obj) {
        return ((ContactData) obj).getOrder();
    }
}
