// Stand-in for the LuckPerms server mod (not served here): a LuckPerms instance, registered with
// the real API's provider, whose loaded users (online players) have the nodes granted at the
// console. Only the calls the mod makes are answered.
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedPermissionData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.luckperms.api.util.Tristate;

public final class LuckPermsStandIn {
    private static final Map<UUID, Set<String>> GRANTS = new ConcurrentHashMap<>();

    private LuckPermsStandIn() {
    }

    public static void grant(UUID player, String node) {
        GRANTS.computeIfAbsent(player, k -> ConcurrentHashMap.newKeySet()).add(node);
    }

    public static void install(Predicate<UUID> loaded) {
        UserManager users = answer(UserManager.class, "getUser", a -> loaded.test((UUID) a[0]) ? user((UUID) a[0]) : null);
        LuckPerms luckPerms = answer(LuckPerms.class, "getUserManager", a -> users);
        try {
            Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
            register.setAccessible(true);
            register.invoke(null, luckPerms);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not register the LuckPerms stand-in", e);
        }
    }

    private static User user(UUID uuid) {
        CachedPermissionData permissions = answer(CachedPermissionData.class, "checkPermission",
                a -> Tristate.of(GRANTS.getOrDefault(uuid, Set.of()).contains((String) a[0])));
        CachedDataManager data = answer(CachedDataManager.class, "getPermissionData", a -> permissions);
        return answer(User.class, "getCachedData", a -> data);
    }

    /** A proxy of the interface that answers the one named method and refuses the rest. */
    private static <T> T answer(Class<T> type, String method, java.util.function.Function<Object[], Object> body) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            if (m.getName().equals(method)) return body.apply(args);
            if (m.getName().equals("toString")) return "LuckPerms stand-in " + type.getSimpleName();
            throw new UnsupportedOperationException(type.getSimpleName() + "." + m.getName() + " is not in the stand-in");
        }));
    }
}
