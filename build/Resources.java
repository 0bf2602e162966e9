/*
 * Prepares a Maven build for aapt 1 and Robolectric. main runs the steps in a fixed order: a stamp
 * check, reading framework attr names from aapt's dump, unpacking each AAR, collecting macros,
 * then collecting ids and rewriting library XML, writing the generated values, and making one aapt
 * package call. The static fields frameworkAttrs and macros are filled in main before fix() reads
 * them, so fix() is only correct after both loops have run. aapt.stamp is written last, so a run
 * that throws leaves no stamp and the next build redoes everything.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's helper, run by Maven before compiling (args: project dir, target dir, framework-res.apk).
 * Maven puts no AAR on a class path, and Debian's aapt 1 (framework API 29) can't read some newer
 * library XML, so this:
 * 1. unpacks classes.jar and libs/*.jar of every AAR in target/aar into target/classes;
 * 2. copies each AAR's resources to target/aar-res, leaving out translations and folders above -v29,
 *    and rewrites what aapt 1 rejects (see fix());
 * 3. runs aapt for R of the app and of each library package, and for the resources apk;
 * 4. writes com/android/tools/test_config.properties, by which Robolectric finds them.
 */
public class Resources {
    static Path project, target;
    /**
     * Bare attr names (without android:) from the framework apk; fix() keeps an android: reference
     * only when its name is here, so an empty set would strip every android: attribute from
     * library XML.
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    /**
     * Macro name to body text, from every <macro> in library values; a later definition of the
     * same name overwrites an earlier one, and fix() substitutes these bodies.
     */
    static Map<String, String> macros = new HashMap<>();

    /**
     * All three args must be present; a missing one throws ArrayIndexOutOfBoundsException before
     * anything is written.
     */
    public static void main(String[] args) throws Exception {
        project = Paths.get(args[0]);
        target = Paths.get(args[1]);
        String framework = args[2];
        Path stamp = target.resolve("aapt.stamp");
        // Skips the run when every input tree is strictly older than the stamp; newest() gives 0
        // for a missing path, so an absent build folder never forces a rerun. Example: stamp at
        // 1000 and newest res file at 999 skips, a file at 1000 does not.
        if (Files.exists(stamp) && newest(project.resolve("src/main/res")) < Files.getLastModifiedTime(stamp).toMillis()
                && newest(project.resolve("src/main/AndroidManifest.xml")) < Files.getLastModifiedTime(stamp).toMillis()
                && newest(target.resolve("aar")) < Files.getLastModifiedTime(stamp).toMillis()
                && newest(project.resolve("build")) < Files.getLastModifiedTime(stamp).toMillis()) {
            return;
        }
        // run(false, ...) does not check the exit code, so a failed dump just leaves
        // frameworkAttrs with whatever lines matched.
        for (String line : run(false, "aapt", "dump", "resources", framework).split("\n")) {
            Matcher m = Pattern.compile("spec resource 0x0101\\w+ android:attr/(\\w+)").matcher(line);
            if (m.find()) frameworkAttrs.add(m.group(1));
        }
        Path classes = target.resolve("classes");
        Path libRes = target.resolve("aar-res");
        // aar-res is rebuilt from scratch because fix() rewrites its files in place and Files.copy
        // below throws on an existing target.
        deleteTree(libRes);
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aar"))) {
            // Sorted so AARs are handled in a stable name order: a later jar overwrites class
            // files of the same path, and resource dirs reach aapt in this order.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path res = libRes.resolve(name);
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Both the main classes.jar and any jar under libs/ go into the same classes
                    // dir.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.equals("AndroidManifest.xml")) {
                        String manifest = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        // Takes the first package attribute in the manifest text; an AAR without
                        // one gets no --extra-packages entry and so no R class of its own.
                        Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(manifest);
                        // Kept as package|aar name so the later loop can check whether this AAR
                        // left a resource folder.
                        if (m.find()) packages.add(m.group(1) + "|" + name);
                    } else if (n.startsWith("res/") && !e.isDirectory() && keepFolder(n.split("/")[1])) {
                        Path out = res.resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out);
                        hasRes = true;
                    }
                }
            }
            // An AAR whose res files were all filtered out contributes no -S directory.
            if (hasRes) resDirs.add(res.resolve("res"));
        }
        // Macros are expanded in place, so read them all first.
        for (Path dir : resDirs) for (Path f : xmlFiles(dir)) {
            // Only macros with a word-only name and a body free of '<' are captured; a body
            // containing markup is not.
            Matcher m = Pattern.compile("<macro name=\"(\\w+)\">([^<]*)</macro>").matcher(read(f));
            while (m.find()) macros.put(m.group(1), m.group(2));
        }
        // TreeSet keeps each id once and in sorted order, so ids.xml is stable between runs.
        Set<String> ids = new TreeSet<>();
        List<Path> all = new ArrayList<>(resDirs);
        // The app's res comes first; its ids are collected, but the startsWith check below keeps
        // its files from being rewritten.
        all.add(0, project.resolve("src/main/res"));
        for (Path dir : all) for (Path f : xmlFiles(dir)) {
            String text = read(f);
            Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(text);
            while (m.find()) ids.add(m.group(1));
            if (!dir.startsWith(project.resolve("src"))) {
                // Any folder starting with values, e.g. values-v21, gets the values rewrites;
                // layout, drawable and the rest only lose android: attributes missing from
                // frameworkAttrs.
                String fixed = fix(text, f.getParent().getFileName().toString().startsWith("values"));
                if (!fixed.equals(text)) Files.writeString(f, fixed);
            }
        }
        // Every id, declared once, so that forward @+id references resolve.
        Path gen = libRes.resolve("_generated/res/values");
        Files.createDirectories(gen);
        // fix() renames library declarations of android:lStar to this local attr name, so it has
        // to be declared here.
        StringBuilder decl = new StringBuilder("<resources>\n  <attr name=\"android_lStar\" format=\"float\"/>\n");
        // For example, id title becomes <item type="id" name="title"/>.
        for (String id : ids) decl.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(gen.resolve("ids.xml"), decl.append("</resources>\n").toString());
        Files.writeString(gen.resolve("public.xml"), pinTypes(all));
        // _generated/res is added only after pinTypes and fix have run, so the generated files are
        // never scanned or rewritten.
        resDirs.add(gen.getParent());

        Path java = target.resolve("generated-sources/aapt");
        Files.createDirectories(java);
        Path apk = target.resolve("resources.ap_");
        Set<String> extra = new TreeSet<>();
        for (String p : packages) {
            String pkg = p.split("\\|")[0];
            // A package counts only if aar-res has a folder for its AAR, i.e. at least one
            // resource file was kept; the TreeSet drops a package shared by several AARs.
            if (Files.exists(libRes.resolve(p.split("\\|")[1]))) extra.add(pkg);
        }
        // -m makes package folders under -J for R.java; --auto-add-overlay lets later -S dirs add
        // resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", java.toString(), "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", framework, "-F", apk.toString(), "-S", project.resolve("src/main/res").toString()));
        for (Path dir : resDirs) { cmd.add("-S"); cmd.add(dir.toString()); }
        cmd.add("--extra-packages");
        // aapt expects the packages joined by ':'; with no library packages this argument is
        // empty.
        cmd.add(String.join(":", extra));
        // check=true prints aapt's output and throws on a nonzero exit, so the stamp below is then
        // not written.
        run(true, cmd.toArray(new String[0]));

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=com.obdero.allavel\n");
        // Written last; its modification time is what the skip test at the top compares against.
        Files.writeString(stamp, "");
    }

    /**
     * aapt 1 gives each unpinned type the next free type id, which clashes with the types that the
     * app's public.xml pins; so every other type gets a slot of its own (0x01 may only hold attr).
     */
    static String pinTypes(List<Path> dirs) throws IOException {
        // Type name to one resource name of that type; the TreeMap orders the types by name, and
        // that order decides which free slot each type gets.
        Map<String, String> sample = new TreeMap<>();
        Pattern value = Pattern.compile("<([\\w-]+) ([^>]*)>");
        for (Path dir : dirs) {
            // Depth 2 reaches dir/folder/file, which is where resource files sit.
            try (Stream<Path> s = Files.walk(dir, 2)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    // The type is the folder name up to the first '-', so drawable-hdpi counts as
                    // drawable; values folders hold many types and are parsed instead.
                    String type = f.getParent().getFileName().toString().split("-")[0];
                    if (!type.equals("values")) {
                        // The resource name is the file name minus its extension, with .9 stripped
                        // too, so icon.9.png gives icon.
                        sample.putIfAbsent(type, f.getFileName().toString().replaceFirst("(\\.9)?\\.\\w+$", ""));
                        continue;
                    }
                    Matcher m = value.matcher(read(f));
                    while (m.find()) {
                        Matcher name = Pattern.compile("\\bname=\"([\\w.]+)\"").matcher(m.group(2));
                        Matcher itemType = Pattern.compile("\\btype=\"(\\w+)\"").matcher(m.group(2));
                        // For <item type="x"> the type attribute wins, e.g. <item type="id"
                        // name="a"/> counts as id; <string-array> becomes array on the next line.
                        String t = m.group(1).equals("item") && itemType.find() ? itemType.group(1) : m.group(1);
                        if (t.endsWith("-array")) t = "array";
                        // Tags without a name and tags that do not declare a resource of their own
                        // are skipped.
                        if (!name.find() || t.matches("item|declare-styleable|public|enum|flag|eat-comment|skip")) continue;
                        sample.putIfAbsent(t, name.group(1));
                    }
                }
            }
        }
        // The slots of the app's own types, as its numeric ids give them.
        Map<String, Integer> slots = Map.of("array", 3, "attr", 4, "color", 6, "dimen", 7, "drawable", 8, "id", 9,
                "layout", 12, "mipmap", 14, "plurals", 16, "string", 18);
        // Taken before any free slot is handed out: the fixed app slots, 1 (attr only) and 21
        // (held for xml).
        Set<Integer> used = new HashSet<>(slots.values());
        used.addAll(List.of(1, 21));
        // Each type already pinned in the app's public.xml leaves the sample and marks its slot
        // used; the two hex digits after 0x7f are the type byte, e.g. 0x7f120003 gives 0x12 = 18.
        Matcher m = Pattern.compile("type=\"(\\w+)\"[^>]*id=\"0x7f(\\w\\w)").matcher(read(project.resolve("src/main/res/values/public.xml")));
        while (m.find()) { sample.remove(m.group(1)); used.add(Integer.parseInt(m.group(2), 16)); }
        StringBuilder pins = new StringBuilder("<resources>\n");
        int slot = 1;
        for (Map.Entry<String, String> e : sample.entrySet()) {
            // Types in slots keep their slot, xml gets 21, and any other type gets 0 and is then
            // given the next unused number. With used {1,3,4,6,...}, ++slot tries 2, which is
            // free, so the first such type gets 0x7f020000; the next tries 3 and 4, both used, and
            // takes 5.
            int id = slots.getOrDefault(e.getKey(), e.getKey().equals("xml") ? 21 : 0);
            while (id == 0) id = used.contains(++slot) ? 0 : slot;
            used.add(id);
            // %02x writes the type byte with entry 0000, so each pin fixes one sample resource at
            // entry 0 of its type.
            pins.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>\n", e.getKey(), e.getValue(), id));
        }
        return pins.append("</resources>\n").toString();
    }

    /** Leaves out translations and what needs a framework newer than aapt's (API 29). */
    static boolean keepFolder(String folder) {
        // Every dash-separated part is tested, the type name included.
        for (String q : folder.split("-")) {
            // A part of two or three lowercase letters, r with two capitals, or one starting with
            // b+ rejects the folder; e.g. values-de and values-b+sr+Latn are dropped, values-night
            // is kept.
            if (q.matches("[a-z]{2,3}|r[A-Z]{2}|b\\+.*")) return false;
            // E.g. values-v29 is kept and values-v31 is dropped.
            if (q.matches("v\\d+") && Integer.parseInt(q.substring(1)) > 29) return false;
        }
        return true;
    }

    /** Rewrites library XML that aapt 1 rejects into forms it reads. */
    static String fix(String text, boolean values) {
        StringBuffer out = new StringBuffer();
        // Each @macro/name becomes that macro's body as collected in main; quoteReplacement keeps
        // any $ or backslash in the body literal.
        Matcher m = Pattern.compile("@macro/(\\w+)").matcher(text);
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(macros.get(m.group(1))));
        m.appendTail(out);
        text = out.toString();
        if (values) {
            // Removes macro definitions, turns <id> elements into id items, turns percentage
            // dimens into fraction items, and strips format from android: attr declarations
            // whether it comes before or after name; e.g. <dimen name="w">50%</dimen> becomes a
            // fraction item holding 50%.
            text = text.replaceAll("<macro name=\"\\w+\">[^<]*</macro>", "")
                    .replaceAll("<id name=\"(\\w+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("<id name=\"(\\w+)\">[^<]*</id>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("<dimen name=\"(\\w+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
                    .replaceAll("<attr name=\"android:lStar\"\\s*/>", "<attr name=\"android_lStar\"/>")
                    .replaceAll("<attr format=\"[^\"]*\" name=\"android:(\\w+)\"", "<attr name=\"android:$1\"")
                    .replaceAll("(<attr name=\"android:\\w+\") format=\"[^\"]*\"", "$1");
            // Style items and styleable entries naming framework attrs newer than API 29.
            out = new StringBuffer();
            // Takes each match with its leading whitespace, so dropping one leaves no blank line;
            // exactly one of the two groups is set.
            m = Pattern.compile("\\s*<item name=\"android:(\\w+)\">[^<]*</item>|\\s*<attr name=\"android:(\\w+)\"\\s*/>").matcher(text);
            while (m.find()) {
                String attr = m.group(1) != null ? m.group(1) : m.group(2);
                // Names in frameworkAttrs are written back unchanged; any other match is replaced
                // by nothing.
                m.appendReplacement(out, frameworkAttrs.contains(attr) ? Matcher.quoteReplacement(m.group()) : "");
            }
            m.appendTail(out);
            return out.toString();
        }
        // Layout and drawable attributes naming framework attrs newer than API 29.
        out = new StringBuffer();
        // Each android:name="..." attribute with the whitespace before it; one whose name is not
        // in frameworkAttrs is dropped whole.
        m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(text);
        while (m.find()) {
            m.appendReplacement(out, frameworkAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * Copies every file entry under dir and overwrites same-named files, so a later jar's class
     * replaces an earlier one; META-INF is skipped.
     */
    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Files.copy reads only the current entry, because ZipInputStream reports end of
            // stream at each entry's end.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        // A missing dir gives an empty list rather than an exception from walk.
        if (!Files.exists(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    static long newest(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            // Directories count as well as files, so adding or removing a file, which updates its
            // folder's time, also forces a rerun.
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }

    static String read(Path f) throws IOException {
        return Files.readString(f, StandardCharsets.UTF_8);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is empty by the
            // time it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static String run(boolean check, String... cmd) throws IOException, InterruptedException {
        // stderr is merged into stdout so a single read drains both, and the output is read in
        // full before waitFor.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0 && check) {
            System.err.println(output);
            // Only the first eight arguments go into the message, since the full output was
            // already printed.
            throw new IllegalStateException("failed: " + String.join(" ", cmd.length > 8 ? Arrays.copyOf(cmd, 8) : cmd));
        }
        return output;
    }
}
