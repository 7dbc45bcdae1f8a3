package br.com.pelveria;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.ElementFilter;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * A user's module in a temporary folder (sources under src/main/java), compiled by javac with the
 * test classpath, so the processors are found through the services file as a user's javac finds them.
 */
public class UserModule {

    private final Path root;
    private final List<Diagnostic<? extends JavaFileObject>> diagnostics = new ArrayList<>();

    public UserModule(Path root) {
        this.root = root;
    }

    public Path root() {
        return root;
    }

    /** Writes a source file, path relative to src/main/java. */
    public UserModule write(String path, String content) {
        try {
            Path file = source(path);
            Files.createDirectories(file.getParent());
            Files.write(file, content.getBytes(StandardCharsets.UTF_8));
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Path source(String path) {
        return root.resolve("src/main/java").resolve(path);
    }

    /** Compiles the given sources (relative to src/main/java), or every source there when none is given. */
    public UserModule compile(String... paths) {
        return compile(null, paths);
    }

    /**
     * Compiles every source with a probe in place of the processors: as an IDE does, it asks a new
     * processor for the completions of the member "value" of each use of the annotation. Returns
     * them, one "element: completion" each; the processor's messages are the compile's.
     */
    public List<String> completions(Supplier<Processor> processor, String annotation) {
        List<String> completions = new ArrayList<>();
        compile(new AbstractProcessor() {
            @Override
            public Set<String> getSupportedAnnotationTypes() {
                return Set.of(annotation);
            }

            @Override
            public SourceVersion getSupportedSourceVersion() {
                return SourceVersion.latest();
            }

            @Override
            public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment round) {
                for (TypeElement type : annotations) {
                    ExecutableElement value = ElementFilter.methodsIn(type.getEnclosedElements()).stream()
                            .filter(m -> m.getSimpleName().contentEquals("value")).findFirst().orElseThrow();
                    for (Element element : round.getElementsAnnotatedWith(type)) {
                        Processor asked = processor.get();
                        asked.init(processingEnv);
                        AnnotationMirror mirror = element.getAnnotationMirrors().stream()
                                .filter(m -> m.getAnnotationType().asElement().equals(type)).findFirst().orElseThrow();
                        asked.getCompletions(element, mirror, value, "")
                                .forEach(c -> completions.add(element.getSimpleName() + ": " + c.getValue()));
                    }
                }
                return false;
            }
        });
        return completions;
    }

    private UserModule compile(Processor processor, String... paths) {
        try {
            JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
            DiagnosticCollector<JavaFileObject> collector = new DiagnosticCollector<>();
            Path classes = Files.createDirectories(root.resolve("target/classes"));
            List<Path> files = new ArrayList<>();
            if (paths.length == 0) {
                try (Stream<Path> walk = Files.walk(root.resolve("src/main/java"))) {
                    walk.filter(p -> p.toString().endsWith(".java")).forEach(files::add);
                }
            } else {
                for (String path : paths) {
                    files.add(source(path));
                }
            }
            try (StandardJavaFileManager fm = javac.getStandardFileManager(collector, Locale.ROOT, StandardCharsets.UTF_8)) {
                List<String> options = List.of("-d", classes.toString(), "-encoding", "UTF-8",
                        "-cp", System.getProperty("java.class.path") + java.io.File.pathSeparator + classes);
                JavaCompiler.CompilationTask task = javac.getTask(null, fm, collector, options, null, fm.getJavaFileObjectsFromPaths(files));
                if (processor != null) {
                    task.setProcessors(List.of(processor));
                }
                task.call();
            }
            diagnostics.clear();
            diagnostics.addAll(collector.getDiagnostics());
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The messages of the last compile of that kind, one per line, each prefixed by the element's source line. */
    public List<String> messages(Diagnostic.Kind kind) {
        return diagnostics.stream().filter(d -> d.getKind() == kind)
                .map(d -> (d.getLineNumber() > 0 ? d.getLineNumber() + ": " : "") + d.getMessage(Locale.ROOT))
                .collect(Collectors.toList());
    }

    /** Every message of the last compile, all kinds, one per line. */
    public String allMessages() {
        return diagnostics.stream().map(d -> d.getKind() + " " + d.getLineNumber() + ": " + d.getMessage(Locale.ROOT))
                .collect(Collectors.joining("\n"));
    }

    /** A file's text, path relative to the module root. */
    public String read(String path) {
        try {
            return Files.readString(root.resolve(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean exists(String path) {
        return Files.exists(root.resolve(path));
    }
}
