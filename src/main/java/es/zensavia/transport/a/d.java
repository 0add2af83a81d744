/*
 * Lays out native-library files under a caller-supplied base directory and records where they are:
 * a() creates a native directory with one subdirectory per platformDirs entry, copies classpath
 * resources into them (skipped on Linux), picks a library subdirectory, optionally appends it to a
 * static String[] field of ClassLoader, and writes a config file from a template when the tag
 * checks allow. a(File) must run before a(), which otherwise throws IllegalStateException, while
 * a(String) and the static flags feed the config contents. Nearly every library or JDK call goes
 * through a private static wrapper that links its target once through bootstrap and caches the
 * call site, or the LinkageError, in the shared 68-slot Linkage.cells array under that wrapper's
 * own site number. resource() returns found resources as URLs bound to a Handler, after init() has
 * checked and possibly set or extended a named value.
 */
package es.zensavia.transport.a;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ymz.qpg.Handler;

public class d {
    private static final Logger LOG = LoggerFactory.getLogger(d.class);
    /**
     * Static, so the replacement made in the constructor when b.a_2 is true applies to every
     * instance created afterwards and is never reset; a() joins it to the library directory to
     * form libraryPath when b.c is false.
     */
    private static String libraryName = b$a.S("");
    /**
     * Read only when a() writes the config, where its boxed value becomes the second template
     * argument after libraryPath; no shown code changes it from true.
     */
    private static boolean copyLibrary = true;
    /**
     * Raw list that a() reads as List<String> of resource names to copy into each platform
     * directory; an element that is not a String fails with ClassCastException when the loop takes
     * it, and while the list is empty the copy loop does nothing.
     */
    private final List resources = new ArrayList();

    /**
     * Four subdirectory names; a() creates each under the native directory in this order and looks
     * up resources under the same name.
     */
    private String[] platformDirs = new String[]{b$e.l(""), b$e.l(""), b$e.l(""), b$e.l("")};
    /**
     * Null until a(File) is called; a() refuses to run while it is null, whereas b() does not
     * check and then builds a path relative to its first name, since File(File, String) treats a
     * null parent like the single-string constructor.
     */
    private File baseDir = null;
    /**
     * Set once in the constructor; a() logs it and sends null, or a value for which
     * platformMatches is true, to the second library directory name, and anything else to the
     * first.
     */
    private final String platform;
    /**
     * Written by a(String), but a() overwrites it whenever b.c is false and the config is written,
     * so a value set from outside reaches the config only when b.c is true; a() then normalises
     * its slashes and may wrap it.
     */
    private String libraryPath;
    /**
     * Static switch, true in all shown code, that lets a() append libraryDirectory to the
     * ClassLoader field.
     */
    private static boolean addToLibraryPath = true;
    /**
     * String form of the chosen library directory, recomputed and logged by each a() call and
     * handed to addLibraryPath.
     */
    private String libraryDirectory;
    /**
     * Copied from SystemUtils.IS_OS_LINUX in the constructor; a() uses it to skip resource
     * copying, while its later Linux checks read SystemUtils.IS_OS_LINUX directly, which holds the
     * same value.
     */
    private final boolean isLinux;

    /**
     * Instance initializer, so it is computed before the constructor body runs; a() passes it to
     * three checks that decide whether the config file is written, kept or left alone, and
     * includes it in a debug message.
     */
    private final String tag = readTag(b$e.l(""), b$e.l(""));

    /**
     * The field initializers for platformDirs and tag have already run when this body starts; it
     * reads platform, logs the platform, OS name and the boxed Windows and Linux flags, stores the
     * Linux flag, and switches the shared static libraryName when b.a_2 is true.
     */
    public d() {
        platform = readPlatform(b$e.l(""));
        LOG.debug(b$e.l(""), platform);
        LOG.debug(b$e.l(""), SystemUtils.OS_NAME);
        LOG.debug(b$e.l(""), boxedWindows(SystemUtils.IS_OS_WINDOWS));
        LOG.debug(b$e.l(""), boxedLinux(SystemUtils.IS_OS_LINUX));
        isLinux = SystemUtils.IS_OS_LINUX;
        if (b.a_2) {
            libraryName = b$e.l("");
        }
    }

    /**
     * Directories are created only when missing, copied resources overwrite earlier copies and
     * addLibraryPath skips a path already listed, so a second call on the same base directory
     * repeats the work without adding the path twice; the config may be rewritten each time,
     * depending on the tag checks. IOException and ReflectiveOperationException are logged and
     * wrapped in IllegalStateException, and any other Throwable, including a LinkageError stored
     * by a wrapper, leaves unchanged through rethrow.
     */
    public final void a() {
        try {
            // Checked before any file work, so nothing is created on disk when the base directory
            // was never set.
            if (baseDir == null) {
                throw new IllegalStateException(b$a.S(""));
            }

            try {
                // The boolean from makeNativeDir is not inspected, so a() continues whatever the
                // call reports.
                File nativeDir = new File(baseDir, b$a.S(""));
                makeNativeDir(nativeDir);
                // Each platform directory is handled in full, directory creation then resource
                // copies, before the next one starts.
                for (String dirName : platformDirs) {
                    File dir = new File(nativeDir, dirName);
                    if (!dirExists(dir)) {
                        makeDir(dir);
                    }
                    // On Linux the continue comes before the resource loop, so every platform
                    // directory is created but receives no copied resources, and this log line
                    // repeats once per entry.
                    if (isLinux) {
                        LOG.info(b$a.S(""));
                        continue;
                    }

                    for (String resourceName : (List<String>) resources) {
                        // The path is built left to right: the first constant, then dirName, then
                        // a separator, then resourceName, before resourcePathOf turns the builder
                        // into a String; for dirName d1 and resource r.bin it reads prefix, d1,
                        // separator, r.bin.
                        String resourcePath = resourcePathOf(appendResourceName(appendPathSeparator(appendDirName(new StringBuilder(b$a.S("")), dirName), b$a.S("")), resourceName));
                        URL url = resource(d.class, resourcePath);
                        // A resource absent from the classpath is only logged at debug level and
                        // skipped, so a missing file for one platform does not stop the others.
                        if (url == null) {
                            LOG.debug(b$a.S(""), resourcePath);
                        } else {
                            File target = new File(dir, resourceName);
                            LOG.debug(b$a.S(""), resourceName, dir);
                            // Commons IO creates missing parent directories and overwrites an
                            // existing target, so a repeated run replaces earlier copies with the
                            // bundled contents.
                            FileUtils.copyURLToFile(url, target);
                            // targetExists is evaluated only after isLinux is true, and
                            // nameMatches only after both earlier tests pass, because && stops at
                            // the first false operand.
                            if (isLinux && targetExists(target) && nameMatches(resourceName, b$a.S(""))) {
                                Path libraryFile = pathOf(target);
                                // substringBefore returns the whole name when the separator does
                                // not occur in it and an empty string for an empty name; a suffix
                                // is then appended to form the link's file name inside the same
                                // directory.
                                String linkName = StringUtils.substringBefore(resourceName, b$a.S(""));
                                linkName = linkNameOf(appendLinkSuffix(appendLinkName(new StringBuilder(), linkName), b$a.S("")));
                                Path link = linkPathOf(new File(dir, linkName));
                                LOG.debug(linkMessageOf(appendLink(new StringBuilder(b$a.S("")), link)));
                                // The same link path goes to deleteLink first and then to
                                // createLink, together with the copied library's path and an empty
                                // attribute array.
                                deleteLink(link);
                                createLink(link, libraryFile, new FileAttribute[0]);
                            }
                        }
                    }
                }

                LOG.debug(b$a.S(""), platform);
                String libraryDirName;
                // The null check runs first, so platformMatches never receives a null platform; a
                // null platform takes the else branch together with a matching one.
                if (platform != null && !platformMatches(platform, b$a.S(""))) {
                    libraryDirName = b$a.S("");
                } else {
                    libraryDirName = b$a.S("");
                }

                // On Linux the chosen name gets a further suffix before the directory File is
                // built, so Linux and other systems point at different directories.
                if (SystemUtils.IS_OS_LINUX) {
                    libraryDirName = libraryDirNameOf(appendLibraryDirSuffix(appendLibraryDirName(new StringBuilder(), libraryDirName), b$a.S("")));
                }

                File libraryDir = new File(nativeDir, libraryDirName);
                libraryDirectory = libraryDirectoryOf(libraryDir);
                LOG.debug(b$a.S(""), libraryDirectory);
                // Runs before the config is written, so a reflection failure here aborts a() with
                // IllegalStateException and no config is produced on that call.
                if (addToLibraryPath) {
                    addLibraryPath(libraryDirectory);
                }

                // The config lives directly in the native directory, beside the platform
                // subdirectories, not inside the library directory.
                File config = new File(nativeDir, b$a.S(""));
                LOG.debug(tagMessageOf(appendTag(new StringBuilder(b$a.S("")), tag)));
                // The first check alone forces a write; otherwise the file is written only when it
                // does not exist yet and the second check passes, and configExists is called only
                // when the first check is false. When neither path writes, the third check only
                // decides whether a debug message is logged.
                if (tagWritesAlways(b$a.S(""), tag) || ((!configExists(config)) && (tagWritesWhenMissing(b$a.S(""), tag)))) {
                    String template = b$a.S("");
                    // When b.c is true neither assignment runs, so libraryPath keeps the value
                    // from a(String), or null if that was never called.
                    if (!b.c) {
                        this.libraryPath = libraryPathOf(new File(libraryDir, libraryName));
                    }

                    // On Linux this second assignment replaces the one just made, joining the
                    // library directory with a different file name instead of libraryName.
                    if (SystemUtils.IS_OS_LINUX && !b.c) {
                        this.libraryPath = linuxLibraryPathOf(new File(libraryDir, b$a.S("")));
                    }

                    // StringUtils.replaceChars returns null for null input and otherwise swaps
                    // each backslash for a forward slash, so C:\lib\x becomes C:/lib/x.
                    this.libraryPath = StringUtils.replaceChars(this.libraryPath, '\\', '/');
                    // Commons Lang reports a 1.8.0 version string as 180 and 1.7.0 as 170, so on
                    // 1.8.0 the path is wrapped between two constants and on 1.7.0 it is left
                    // bare.
                    if (SystemUtils.JAVA_VERSION_INT >= 180) {
                        this.libraryPath = wrappedLibraryPathOf(appendPathEnd(appendLibraryPath(new StringBuilder(b$a.S("")), this.libraryPath), b$a.S("")));
                    }

                    // The template receives exactly two arguments, libraryPath first and the boxed
                    // copyLibrary flag second, so its placeholders must refer to them in that
                    // order.
                    String content = format(template, new Object[]{this.libraryPath, boxedCopyLibrary(copyLibrary)});
                    LOG.debug(b$a.S(""), libraryDirPathOf(libraryDir));
                    // FileWriter truncates an existing config on opening, so the old contents are
                    // gone before the new text is written, even if the write then fails.
                    FileWriter writer = new FileWriter(config);

                    // Holds the failure from the write so that a failing close can be attached to
                    // it as suppressed instead of replacing it.
                    Throwable throwable = null;

                    try {
                        try {
                            // The content is turned into bytes with the named encoding, and
                            // IOUtils.write decodes them with the same encoding name before the
                            // FileWriter encodes the characters with its own charset.
                            IOUtils.write((byte[]) bytesOf(content, b$a.S("")), writer, b$a.S(""));
                        } catch (Throwable thrown) {
                            throwable = thrown;
                            throw thrown;
                        }
                    } catch (Throwable thrown) {
                        // Close is attempted on the failure path, and a failure from that close is
                        // attached to the write failure, so the original error is what propagates.
                        if (throwable != null) {
                            try {
                                closeAfterWriteError(writer);
                            } catch (Throwable closeError) {
                                addSuppressed(throwable, closeError);
                            }
                        } else {
                            closeAfterError(writer);
                        }
                        throw thrown;
                    }
                    // Reached only when the write succeeded; an IOException from this close is
                    // wrapped in IllegalStateException by the handler below, like a write error.
                    close(writer);
                } else if (tagKeepsConfig(b$a.S(""), tag)) {
                    LOG.debug(b$a.S(""));
                }

            } catch (IOException | ReflectiveOperationException error) {
                LOG.error(b$a.S(""), error);
                throw new IllegalStateException(error);
            }
        } catch (Throwable throwable) {
            // rethrow throws the Throwable itself, so its return value is never used; writing
            // throw only tells the compiler the block ends here.
            throw rethrow(throwable);
        }
    }

    // Appends the path to a static String[] field of ClassLoader unless it is already listed
    private static void addLibraryPath(String path) throws ReflectiveOperationException {
        // The lookup is by name on ClassLoader itself, and the field is static, which is why
        // fieldValue and setFieldValue get null as the receiver.
        Field field = declaredField(ClassLoader.class, b$a.S(""));
        setAccessible(field, true);
        String[] paths = (String[]) fieldValue(field, null);
        // Entries are compared one by one with samePath; a match ends the method without writing,
        // so repeated calls never add the same path twice.
        for (String existing : paths) {
            if (samePath(existing, path)) {
                return;
            }
        }

        // copyOf is asked for paths.length + 1 slots and the last slot takes the new path, so with
        // three existing entries the path lands at index 3; the field is then pointed at that
        // array.
        String[] extended = (String[]) copyOf(paths, paths.length + 1);
        extended[extended.length - 1] = path;
        setFieldValue(field, null, extended);
    }

    /**
     * Must be called before a(); the value is not checked here, and a later call redirects where
     * the next a() and b() build their paths.
     */
    public final void a(File baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * Takes the path as given; when a() keeps it, it later replaces backslashes and may wrap it
     * before formatting it into the config.
     */
    public final void a(String libraryPath) {
        this.libraryPath = libraryPath;
    }

    /**
     * Only builds a File two names below baseDir; nothing on disk is read or created, so the file
     * may not exist.
     */
    public final File b() {
        File dir = new File(baseDir, b$e.l(""));
        return new File(dir, b$e.l(""));
    }

    /**
     * Returns null when the class has no matching resource; otherwise the found URL's text is
     * placed after a protocol prefix and parsed again into a URL bound to a new Handler, so
     * opening it goes through that handler. init runs on every call, before the lookup, and any
     * Throwable leaves unchanged through rethrow.
     */
    static URL resource(Class clazz, String resource) {
        try {
            init();
            URL url = getResource(clazz, resource);
            if (url == null) {
                return null;
            } else {
                String path = handlerPathOf(appendUrl(appendProtocol(new StringBuilder(), b$a.S("")), urlText(url)));
                return new URL((URL) null, path, new Handler());
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * When the looked-up value is null it is set outright; otherwise it is extended only if
     * valueContains reports the added part missing, by building the current value, a separator and
     * the added part, in that order.
     */
    private static void init() {
        if (propertyValue(b$a.S("")) == null) {
            setProperty(b$a.S(""), b$a.S(""));
        } else if (!valueContains(currentValue(b$a.S("")), b$a.S(""))) {
            setExtendedValue(b$a.S(""), extendedValueOf(appendAddedValue(appendValueSeparator(appendCurrentValue(new StringBuilder(), valueToExtend(b$a.S(""))), b$a.S("")), b$a.S(""))));
        }

    }

    // Decodes the member reference carried in info with the key carried in name and links to it
    private static Object bootstrap(Object caller, Object name, Object type, Object info) {
        // state becomes 2 before any work, so the body runs once: on success it returns, and on
        // any caught exception continue re-tests state, finds it non-zero and falls through to the
        // BootstrapMethodError, which carries no cause.
        int state = 0;
        while (state == 0) {
            MethodHandle target;
            try {
                state = 2;
                int mixA = 0;
                int mixB = 0;
                int mixC = 0;
                int mixD = 0;
                int[] key = new int[4];
                char[] keyChars;
                // name may arrive as a char[] or a String; a failed cast is caught and the String
                // form is converted, and a name shorter than eight chars fails with an index
                // exception that also ends in BootstrapMethodError.
                try {
                    keyChars = (char[]) name;
                } catch (Exception notChars) {
                    keyChars = ((String) name).toCharArray();
                }
                // Each key word packs two chars, the odd-indexed one in the high 16 bits: chars
                // 0x0041 then 0x0042 give key[0] = 0x00420041.
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];
                char[] infoChars;
                try {
                    infoChars = (char[]) info;
                } catch (Exception notChars) {
                    infoChars = ((String) info).toCharArray();
                }
                int length = infoChars.length;
                // The four mix values carry over between blocks, and at the start of every
                // eight-char block they go through 48 more rounds, so the values for block two
                // depend on block one's rounds. Each char is then XORed with 16 bits of one of
                // them, which changes infoChars in place and so alters the caller's array when
                // info arrives as a char[].
                for (int index = 0; index < length; index++) {
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            mixB += mixA + (mixA << 6 ^ mixA >> 8) + (key[round % 4] + round);
                            mixA += mixB + (mixB << 6 ^ mixB >> 8) + (key[round % 4] + round);
                            mixD += mixC + (mixC << 6 ^ mixC >> 8) + (key[round % 4] + round);
                            mixC += mixD + (mixD << 6 ^ mixD >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Positions 0 and 4 take the high half of mixA and positions 2 and 6 the high
                    // half of mixC, while 1 and 5 take the low half of mixB and 3 and 7 that of
                    // mixD, the char cast dropping the upper 16 bits.
                    switch (index % 8) {
                        case 0:
                            infoChars[index] = (char) (mixA >> 16 ^ infoChars[index]);
                            break;
                        case 1:
                            infoChars[index] = (char) (mixB ^ infoChars[index]);
                            break;
                        case 2:
                            infoChars[index] = (char) (mixC >> 16 ^ infoChars[index]);
                            break;
                        case 3:
                            infoChars[index] = (char) (mixD ^ infoChars[index]);
                            break;
                        case 4:
                            infoChars[index] = (char) (mixA >> 16 ^ infoChars[index]);
                            break;
                        case 5:
                            infoChars[index] = (char) (mixB ^ infoChars[index]);
                            break;
                        case 6:
                            infoChars[index] = (char) (mixC >> 16 ^ infoChars[index]);
                            break;
                        case 7:
                            infoChars[index] = (char) (mixD ^ infoChars[index]);
                            break;
                        default:
                            break;
                    }
                }
                // The decoded chars hold the kind at [0], the owner class name length n at [1] and
                // the owner name from [2]; the member name length m sits at [n+2], the member name
                // from [n+3], and the descriptor runs from n+m+3 to the end. With n = 5 and m = 3
                // the owner is [2..6], m is at [7], the name is [8..10] and the descriptor starts
                // at [11].
                Class owner = Class.forName(new String(infoChars, 2, infoChars[1]));
                MethodHandle found;
                switch (infoChars[0]) {
                    // 0xb8 is the invokestatic opcode
                    case '\u00b8':
                        // Lookups go through the caller's Lookup, so member access is checked from
                        // the class that requested the link, and the descriptor's types are
                        // resolved with d's class loader.
                        found = ((MethodHandles.Lookup) caller)
                                .findStatic(owner, new String(infoChars, infoChars[1] + 3, infoChars[infoChars[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(infoChars, infoChars[1] + infoChars[infoChars[1] + 2] + 3,
                                infoChars.length - (infoChars[1] + infoChars[infoChars[1] + 2] + 3)), d.class.getClassLoader()));
                        break;
                    default:
                        found = ((MethodHandles.Lookup) caller)
                                .findVirtual(owner, new String(infoChars, infoChars[1] + 3, infoChars[infoChars[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(infoChars, infoChars[1] + infoChars[infoChars[1] + 2] + 3,
                                infoChars.length - (infoChars[1] + infoChars[infoChars[1] + 2] + 3)), d.class.getClassLoader()));
                        break;
                }
                // asType adapts the found handle to the call site's exact type, for example by
                // casting Object arguments or boxing results; an impossible conversion throws and
                // ends in BootstrapMethodError.
                target = found.asType((MethodType) type);
            } catch (Exception failure) {
                continue;
            }
            // A constant call site keeps this target for good, so each wrapper's target is fixed
            // after its first link.
            return new ConstantCallSite(target);
        }
        throw new BootstrapMethodError();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Shows the pattern shared by every wrapper below: site 0's cell is read, and only when it is
     * empty is the call site linked through bootstrap with this class's Lookup, a name, the
     * expected MethodType and an info argument. Linkage.keep stores the first result for the site,
     * or the LinkageError if linking failed, so later calls reuse it and a failed link rethrows
     * the same error every time. invokeExact needs the cast result and argument types to equal the
     * site's MethodType, here String(Object, Object); tag's initializer is the only caller.
     */
    private static String readTag(Object arg1, Object arg2) {
        int site = 0;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            // Any Throwable from the target, checked or not, is rethrown unchanged through
            // Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 1 caches a handle to a static method of d found by name with bootstrapType, the
     * signature bootstrap has; every other wrapper calls this while linking, so a failure here is
     * stored once and then reaches each of them as the LinkageError they store in their own cell.
     */
    private static MethodHandle bootstrapHandle() {
        int site = 1;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, MethodHandles.lookup().findStatic(d.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(site, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Four Object parameters and an Object result, the shape under which bootstrap is looked up
     * and invoked.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of sites 0, 59 and 62.
     */
    private static MethodType twoObjectsToStringType() {
        Class[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Site 2, called once from the constructor; a LinkageError or target failure escapes the
     * constructor, so no instance is created.
     */
    private static String readPlatform(Object arg1) {
        int site = 2;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Shared String(Object) type; because each wrapper has its own site, sites with the same type
     * are still linked and cached separately.
     */
    private static MethodType objectToStringType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Site 3 turns the primitive flag into the Boolean handed to the debug log; boxedLinux and
     * boxedCopyLibrary share this type but link their own sites, 4 and 40.
     */
    private static Boolean boxedWindows(boolean arg1) {
        int site = 3;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType booleanToBooleanType() {
        Class[] parameters = new Class[]{Boolean.TYPE};
        return MethodType.methodType(Boolean.class, parameters);
    }

    private static Boolean boxedLinux(boolean arg1) {
        int site = 4;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 5, used once by a() on the native directory; a() ignores the boolean it returns.
     */
    private static boolean makeNativeDir(Object arg1) {
        int site = 5;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * boolean(Object) type of sites 5, 6, 7, 12, 21 and 31.
     */
    private static MethodType objectToBooleanType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Site 6; a() calls makeDir for a platform directory only when this returns false.
     */
    private static boolean dirExists(Object arg1) {
        int site = 6;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 7, reached only after dirExists reported false; its result is not read.
     */
    private static boolean makeDir(Object arg1) {
        int site = 7;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 8 ends the resource-path chain by turning the finished builder into the String passed
     * to resource().
     */
    private static String resourcePathOf(Object arg1) {
        int site = 8;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 9, the last append of the resource-path chain; like every append wrapper it returns a
     * builder that the next call in the chain receives as its first argument.
     */
    private static StringBuilder appendResourceName(Object arg1, Object arg2) {
        int site = 9;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * StringBuilder(Object, Object) type shared by every append wrapper.
     */
    private static MethodType twoObjectsToStringBuilderType() {
        Class[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Site 10 adds the separator between the platform directory name and the resource name.
     */
    private static StringBuilder appendPathSeparator(Object arg1, Object arg2) {
        int site = 10;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 11, the first append applied to the prefixed builder, adding the platform directory
     * name.
     */
    private static StringBuilder appendDirName(Object arg1, Object arg2) {
        int site = 11;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 12; checked on the copied target before the link name is derived.
     */
    private static boolean targetExists(Object arg1) {
        int site = 12;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 13 tests the resource name against a constant; false skips the link steps for that
     * resource.
     */
    private static boolean nameMatches(Object arg1, Object arg2) {
        int site = 13;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * boolean(Object, Object) type of the comparison sites 13, 23, 30, 32, 33, 50 and 60.
     */
    private static MethodType twoObjectsToBooleanType() {
        Class[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Site 14 turns the copied target File into the Path the link is created for.
     */
    private static Path pathOf(Object arg1) {
        int site = 14;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToPathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType objectToPathType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Path.class, parameters);
    }

    /**
     * Site 15 turns the built link name into a String before it is joined with the directory.
     */
    private static String linkNameOf(Object arg1) {
        int site = 15;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 16 appends the suffix after the shortened resource name.
     */
    private static StringBuilder appendLinkSuffix(Object arg1, Object arg2) {
        int site = 16;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 17 starts the link-name builder with the part of the resource name before the
     * separator.
     */
    private static StringBuilder appendLinkName(Object arg1, Object arg2) {
        int site = 17;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 18, the Path for the link inside the same platform directory as the copy.
     */
    private static Path linkPathOf(Object arg1) {
        int site = 18;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToPathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 19 turns the link message into a String; it and site 20 run even when debug logging is
     * off, because the message is built before LOG.debug is called.
     */
    private static String linkMessageOf(Object arg1) {
        int site = 19;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 20 appends the link Path to the message prefix.
     */
    private static StringBuilder appendLink(Object arg1, Object arg2) {
        int site = 20;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 21 is given the link Path before createLink; its boolean result is not read.
     */
    private static boolean deleteLink(Object arg1) {
        int site = 21;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 22 takes the link Path, the library Path and an empty FileAttribute array; a() does not
     * read the Path it returns.
     */
    private static Path createLink(Object arg1, Object arg2, FileAttribute[] arg3) {
        int site = 22;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsAttributesToPathType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (Path) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2, arg3);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType twoObjectsAttributesToPathType() {
        Class[] parameters = new Class[]{Object.class, Object.class, FileAttribute[].class};
        return MethodType.methodType(Path.class, parameters);
    }

    /**
     * Site 23 compares platform with a constant; a() calls it only with a non-null platform.
     */
    private static boolean platformMatches(Object arg1, Object arg2) {
        int site = 23;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 24 turns the suffixed Linux directory name back into a String.
     */
    private static String libraryDirNameOf(Object arg1) {
        int site = 24;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 25 appends the Linux suffix.
     */
    private static StringBuilder appendLibraryDirSuffix(Object arg1, Object arg2) {
        int site = 25;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 26 starts the builder with the name chosen from platform.
     */
    private static StringBuilder appendLibraryDirName(Object arg1, Object arg2) {
        int site = 26;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 27 converts the library directory File to the String stored in libraryDirectory and
     * given to addLibraryPath.
     */
    private static String libraryDirectoryOf(Object arg1) {
        int site = 27;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 28, like sites 19 and 20, builds its debug text whether or not debug logging is on.
     */
    private static String tagMessageOf(Object arg1) {
        int site = 28;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 29 appends the tag after the message prefix.
     */
    private static StringBuilder appendTag(Object arg1, Object arg2) {
        int site = 29;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 30; a true result rewrites the config even when it already exists.
     */
    private static boolean tagWritesAlways(Object arg1, Object arg2) {
        int site = 30;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 31, evaluated only when site 30 returned false.
     */
    private static boolean configExists(Object arg1) {
        int site = 31;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 32, evaluated only when the config is missing, so an existing config is kept unless
     * site 30 forces a rewrite.
     */
    private static boolean tagWritesWhenMissing(Object arg1, Object arg2) {
        int site = 32;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 33 runs only when no write happened and merely decides whether a debug line is logged.
     */
    private static boolean tagKeepsConfig(Object arg1, Object arg2) {
        int site = 33;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 34 gives the String form of the library directory joined with libraryName.
     */
    private static String libraryPathOf(Object arg1) {
        int site = 34;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 35 does the same for the Linux file name, and a() keeps its result over site 34's.
     */
    private static String linuxLibraryPathOf(Object arg1) {
        int site = 35;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 36 finishes the wrapped path on runtimes reported as 180 or later.
     */
    private static String wrappedLibraryPathOf(Object arg1) {
        int site = 36;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 37 appends the closing constant after the path.
     */
    private static StringBuilder appendPathEnd(Object arg1, Object arg2) {
        int site = 37;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 38 appends libraryPath after the opening constant.
     */
    private static StringBuilder appendLibraryPath(Object arg1, Object arg2) {
        int site = 38;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 39 formats the template; the arguments travel as one Object[] value matching the site
     * type, so the array is passed whole rather than spread.
     */
    private static String format(Object arg1, Object[] arg2) {
        int site = 39;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectAndArrayToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType objectAndArrayToStringType() {
        Class[] parameters = new Class[]{Object.class, Object[].class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Site 40 boxes copyLibrary for the format arguments.
     */
    private static Boolean boxedCopyLibrary(boolean arg1) {
        int site = 40;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 41 gives the library directory's String for the debug line logged just before the
     * config is opened.
     */
    private static String libraryDirPathOf(Object arg1) {
        int site = 41;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 42 returns Object, which a() casts to byte[] before IOUtils.write; any other type fails
     * that cast with ClassCastException.
     */
    private static Object bytesOf(Object arg1, Object arg2) {
        int site = 42;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Object(Object, Object) type of sites 42 and 49.
     */
    private static MethodType twoObjectsToObjectType() {
        Class[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Site 43 closes the writer after a failed write; a() adds a failure of this close to the
     * write failure as suppressed.
     */
    private static void closeAfterWriteError(Object arg1) {
        int site = 43;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }

    }

    /**
     * void(Object) type of the three close sites 43, 45 and 46.
     */
    private static MethodType objectToVoidType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Site 44 attaches the close failure to the write failure, keeping the write failure as the
     * one thrown.
     */
    private static void addSuppressed(Object arg1, Object arg2) {
        int site = 44;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }

    }

    private static MethodType twoObjectsToVoidType() {
        Class[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Site 45 is the close a() calls when its failure record is still null.
     */
    private static void closeAfterError(Object arg1) {
        int site = 45;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }

    }

    /**
     * Site 46 is the normal close after a successful write.
     */
    private static void close(Object arg1) {
        int site = 46;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }

    }

    /**
     * Site 47 is called with true on the ClassLoader field just before it is read and replaced.
     */
    private static void setAccessible(Object arg1, boolean arg2) {
        int site = 47;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanToVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }

    }

    private static MethodType objectBooleanToVoidType() {
        Class[] parameters = new Class[]{Object.class, Boolean.TYPE};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Site 48 looks the field up on ClassLoader by name; a ReflectiveOperationException from the
     * target passes through unchanged and a() wraps it.
     */
    private static Field declaredField(Object arg1, Object arg2) {
        int site = 48;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType twoObjectsToFieldType() {
        Class[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Site 49 reads the field with a null receiver; addLibraryPath casts the result to String[].
     */
    private static Object fieldValue(Object arg1, Object arg2) {
        int site = 49;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 50 compares one existing entry with the new path per loop step.
     */
    private static boolean samePath(Object arg1, Object arg2) {
        int site = 50;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 51 receives the old array and the new length paths.length + 1.
     */
    private static Object copyOf(Object[] arg1, int arg2) {
        int site = 51;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", arrayIntToObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType arrayIntToObjectType() {
        Class[] parameters = new Class[]{Object[].class, Integer.TYPE};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Site 52 stores the longer array back into the static field, again with a null receiver.
     */
    private static void setFieldValue(Object arg1, Object arg2, Object arg3) {
        int site = 52;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2, arg3);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }

    }

    private static MethodType threeObjectsToVoidType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Site 53 looks the resource up relative to the given class; a null result makes resource()
     * return null.
     */
    private static URL getResource(Object arg1, Object arg2) {
        int site = 53;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToUrlType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (URL) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType twoObjectsToUrlType() {
        Class[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(URL.class, parameters);
    }

    /**
     * Site 54 turns the built text into the spec parsed by the new URL.
     */
    private static String handlerPathOf(Object arg1) {
        int site = 54;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 55 appends the found URL's text after the protocol prefix.
     */
    private static StringBuilder appendUrl(Object arg1, Object arg2) {
        int site = 55;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 56 starts the builder with the protocol prefix.
     */
    private static StringBuilder appendProtocol(Object arg1, Object arg2) {
        int site = 56;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 57 gives the found URL's text.
     */
    private static String urlText(Object arg1) {
        int site = 57;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 58; a null result makes init set the value outright.
     */
    private static String propertyValue(Object arg1) {
        int site = 58;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 59 sets the value; the String it returns is not read.
     */
    private static String setProperty(Object arg1, Object arg2) {
        int site = 59;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 60; a true result leaves the value as it is.
     */
    private static boolean valueContains(Object arg1, Object arg2) {
        int site = 60;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 61 reads the current value for the containment test.
     */
    private static String currentValue(Object arg1) {
        int site = 61;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 62 stores the extended value.
     */
    private static String setExtendedValue(Object arg1, Object arg2) {
        int site = 62;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 63 turns the extended builder into the String that site 62 stores.
     */
    private static String extendedValueOf(Object arg1) {
        int site = 63;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 64 appends the added part last.
     */
    private static StringBuilder appendAddedValue(Object arg1, Object arg2) {
        int site = 64;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 65 puts the separator between the current value and the added part.
     */
    private static StringBuilder appendValueSeparator(Object arg1, Object arg2) {
        int site = 65;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 66 starts the builder with the value read by site 67.
     */
    private static StringBuilder appendCurrentValue(Object arg1, Object arg2) {
        int site = 66;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Site 67 reads the value to extend, a separate read from site 61.
     */
    private static String valueToExtend(Object arg1) {
        int site = 67;
        Linkage linked = Linkage.cells.get(site);
        if (linked == null) {
            try {
                linked = Linkage.keep(site, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(site, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * One slot per wrapper site, 0 to 67, each holding either the linked object or the
     * LinkageError from linking it, and never replaced once set.
     */
    private static final class Linkage {
        /**
         * Size 68 is the highest site number, 67, plus one; a new wrapper needs an index below
         * this size, or get throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(68);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so when two threads link the same site at
            // once both may run bootstrap, but the first stored result is the one both return.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a site that failed to link keeps failing the
         * same way without retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the Lookup, name, MethodType and info, in that order; the result must be a
         * CallSite whose target type equals args[2], otherwise a WrongMethodTypeException or
         * ClassCastException is raised, and like any non-Error it is wrapped in
         * BootstrapMethodError, while Errors pass unchanged.
         */
        static Object link(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    if (((CallSite) result).getTarget().type().equals((MethodType) args[2])) {
                        return result;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            // Accepts only a bootstrap method with at least two parameters, the first being
            // MethodHandles.Lookup; its raw result goes through identity for the class in args[2],
            // which converts it to that type or fails with an exception wrapped in
            // BootstrapMethodError.
            if (bootstrapMethod.type().parameterCount() >= 2 && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class) {
                try {
                    Object raw = bootstrapMethod.invokeWithArguments(args);
                    return MethodHandles.identity((Class) args[2]).invoke(raw);
                } catch (Error error) {
                    throw error;
                } catch (Throwable error) {
                    throw new BootstrapMethodError(error);
                }
            } else {
                throw new BootstrapMethodError();
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is; otherwise IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError and anything else to IncompatibleClassChangeError, keeping the
            // message. A NoSuchMethodException with no cause thus becomes a NoSuchMethodError
            // whose cause is that exception.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError result = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    result = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(error.getMessage());
                }

                result.initCause(error.getCause() == null ? error : error.getCause());
                return result;
            }
        }

        /**
         * Same unchecked rethrow as d.rethrow: the Throwable leaves as is, checked or not, and the
         * return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
