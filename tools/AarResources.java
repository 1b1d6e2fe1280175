/*
 * Unpacks every archive in the aars folder, extracts its classes.jar and libs jars into the shared
 * classes folder, and builds one aapt command step by step. Each archive with resources adds its
 * res folder and its manifest package to that command. aapt then writes R sources and the packed
 * resources, and its exit code ends the run.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step: unpacks each AAR that Maven copied to target/aars, puts its classes on the class
 * path (target/classes) and runs aapt over the app's resources and the AARs' resources, giving R
 * and the packed resources that Robolectric reads.
 * Arguments: project dir, build dir, framework-res.apk.
 */
public class AarResources {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Path aars = target.resolve("aars"), out = target.resolve("aar"), classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[2],
                "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        File[] files = aars.toFile().listFiles();
        // listFiles gives no fixed order, so sorting keeps the -S order and the jar overwrites the
        // same on every build.
        Arrays.sort(files);
        for (File aar : files) {
            // Each archive gets its own folder, e.g. lib.aar unpacks to aar/lib.
            Path dir = out.resolve(aar.getName().replaceAll("\\.aar$", ""));
            unzip(aar.toPath(), dir);
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes);
            File[] libs = dir.resolve("libs").toFile().listFiles();
            if (libs != null) for (File lib : libs) if (lib.getName().endsWith(".jar")) unzip(lib.toPath(), classes);
            File[] res = dir.resolve("res").toFile().listFiles();
            // Only archives with a non-empty res folder add an -S and a package, so the others get
            // no R class.
            if (res != null && res.length > 0) {
                command.add("-S");
                command.add(dir.resolve("res").toString());
                String manifest = new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8");
                // Takes the first package attribute; if there is none, the resources are still
                // added but no extra package is named.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        // aapt writes an R class for each colon-separated package; with no packages the value is
        // an empty string.
        command.addAll(Arrays.asList("--extra-packages", String.join(":", packages),
                "-J", r.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(command).inheritIO().start();
        // The build fails whenever aapt fails.
        System.exit(p.waitFor());
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path f = dir.resolve(e.getName()).normalize();
                // Entries that normalize to a path outside dir, e.g. ../x, are skipped, as are all
                // META-INF entries.
                if (!f.startsWith(dir) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                Files.createDirectories(f.getParent());
                // Same-named files from later archives replace earlier ones.
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
