// Stand-in for TMSDK (Tencent coin-task and ad SDK; not served by any registry): hands out one instance of each manager (AdManager, CoinManager).
package com.tmsdk;

import java.util.HashMap;
import java.util.Map;

public final class ManagerCreator {
    private static final Map<Class<?>, Object> MANAGERS = new HashMap<>();

    private ManagerCreator() {
    }

    public static synchronized <T> T getManager(Class<T> managerClass) {
        Object manager = MANAGERS.get(managerClass);
        if (manager == null) {
            try {
                manager = managerClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no manager " + managerClass.getName(), e);
            }
            MANAGERS.put(managerClass, manager);
        }
        return managerClass.cast(manager);
    }
}
