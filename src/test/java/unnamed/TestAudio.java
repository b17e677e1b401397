package unnamed;

import com.taltavik.platform.Music;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.microedition.media.Player;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;
import sun.misc.Unsafe;

/**
 * A recording audio device for tests (these machines have none). While enabled, Java Sound finds
 * this mixer (META-INF/services), so MicroEmulator's WAV players open a Clip that records
 * "clip.start"/"clip.stop"/"clip.close". Music never loads in MicroEmulator (it lists no content
 * types), so music() makes a Music around a recording Player ("music.start" ...).
 */
public class TestAudio extends MixerProvider {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static volatile boolean enabled;
    /** How many of the next line requests the device refuses. */
    public static volatile int refusals;
    private static final Mixer.Info INFO = new Mixer.Info("test", "test", "test", "1") { };

    public Mixer.Info[] getMixerInfo() {
        return enabled ? new Mixer.Info[] {INFO} : new Mixer.Info[0];
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) fake(Mixer.class, "mixer");
    }

    /** A Music whose player records its calls under name. */
    public static Music music(String name) throws Exception {
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Music music = (Music) ((Unsafe) f.get(null)).allocateInstance(Music.class);
        music.player = (Player) fake(Player.class, name);
        return music;
    }

    /** Lets the players' threads of earlier steps finish, then forgets their calls. */
    public static void settle() throws InterruptedException {
        Thread.sleep(200);
        calls.clear();
    }

    /** True once call was recorded (the players start and stop on their own threads). */
    public static boolean await(String call) throws InterruptedException {
        for (int i = 0; i < 200 && !calls.contains(call); i++) {
            Thread.sleep(10);
        }
        return calls.contains(call);
    }

    private static Object fake(Class<?> type, String name) {
        int[] state = {Player.PREFETCHED};
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            switch (m.getName()) {
                case "getLine":
                    if (refusals > 0) { refusals--; throw new IllegalArgumentException("no line"); }
                    return fake(Clip.class, "clip");
                case "getMixerInfo": return INFO;
                case "isLineSupported": return true;
                case "getMaxLines": return -1;
                case "getState": return state[0];
                case "start": state[0] = Player.STARTED; calls.add(name + ".start"); break;
                case "stop": state[0] = Player.PREFETCHED; calls.add(name + ".stop"); break;
                case "close": calls.add(name + ".close"); break;
            }
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            return r == float.class ? (Object) 0f : null;
        });
    }
}
