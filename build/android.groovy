// android.groovy - runs in generate-sources (gmavenplus), before kotlinc/javac/surefire.
// 1) Resolves the transitive closure of the <dependencies> that carry the *:* exclusion
//    (Maven itself can't: Gradle-made POMs list AAR deps without <type>aar</type>),
//    Gradle-style: highest version wins, <dependencyManagement> versions pin.
// 2) Unpacks every AAR and puts its classes.jar on the class path (compile and test).
// 3) Runs Debian's aapt on src/main/res + all AAR res; keeps only the library R classes.
// 4) Writes Robolectric's com/android/tools/test_config.properties.
// 5) Lays out the sources that are built: src/main/java and src/test/java less the files that
//    build/not-yet-built.txt names (linked into target/build-src and build-test-src), plus stubs/.
// The app's R ids are pinned from the first commit's R files through a generated public.xml.
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact as MArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.graph.Exclusion
import org.eclipse.aether.resolution.ArtifactRequest
import org.apache.maven.artifact.versioning.ComparableVersion

def fail = { String msg -> throw new org.apache.maven.plugin.MojoExecutionException(msg) }
def target = new File(project.build.directory)
def system = session.container.lookup(RepositorySystem)
def repos = project.remoteProjectRepositories
def v = { String s -> new ComparableVersion(s) }

// ---------- 1. resolve ----------
def isMarked = { d -> d.exclusions.any { it.groupId == '*' && it.artifactId == '*' } }
def marked = project.dependencies.findAll(isMarked)
def roots = marked.collect { d ->
  new Dependency(new DefaultArtifact(d.groupId, d.artifactId, d.classifier ?: '', 'jar', d.version), d.scope ?: 'compile')
}
def managed = []
project.dependencyManagement?.dependencies?.each { d ->
  ['jar', 'aar'].each { ext -> managed << new Dependency(new DefaultArtifact(d.groupId, d.artifactId, d.classifier ?: '', ext, d.version), null) }
}
def rs = new DefaultRepositorySystemSession(session.repositorySession)
rs.dependencyGraphTransformer = null               // keep the dirty graph: we pick highest versions ourselves
rs.ignoreArtifactDescriptorRepositories = true      // only the project's repositories (Central)
def rootNode = system.collectDependencies(rs, new CollectRequest(roots, managed, repos)).root

def best = [:]                                      // "g:a:classifier" -> [artifact, scope]
def seen = [] as Set
def walk
walk = { node, String scope ->
  if (!seen.add([System.identityHashCode(node), scope])) return
  def a = node.artifact
  def key = "${a.groupId}:${a.artifactId}:${a.classifier}"
  def cur = best[key]
  if (cur == null || v(a.version) > v(cur[0].version)) best[key] = [a, cur && cur[1] == 'compile' ? 'compile' : scope]
  else if (scope == 'compile') cur[1] = 'compile'
  node.children.each { walk(it, scope) }
}
rootNode.children.each { n -> walk(n, n.dependency.scope in ['test'] ? 'test' : (n.dependency.scope == 'provided' ? 'provided' : 'compile')) }

def handler = { String type, boolean cp -> def h = new DefaultArtifactHandler(type); h.extension = type; h.language = 'java'; h.addedToClasspath = cp; h }
def jarHandler = handler('jar', true), aarHandler = handler('aar', true)
def resolved = new LinkedHashSet(project.resolvedArtifacts.findAll { ma -> !marked.any { it.groupId == ma.groupId && it.artifactId == ma.artifactId } })
def haveGa = resolved.collect { "${it.groupId}:${it.artifactId}" } as Set
def aars = []
best.values().each { entry ->
  def (a, scope) = entry
  if ("${a.groupId}:${a.artifactId}" in haveGa) return
  def file = null, type = null
  def pom = new File(session.repositorySession.localRepository.basedir,
      session.repositorySession.localRepositoryManager.getPathForLocalArtifact(new DefaultArtifact(a.groupId, a.artifactId, '', 'pom', a.version)))
  for (ext in (pom.exists() && pom.text.contains('<packaging>aar</packaging>') ? ['aar', 'jar'] : ['jar', 'aar'])) {
    try {
      file = system.resolveArtifact(session.repositorySession, new ArtifactRequest(new DefaultArtifact(a.groupId, a.artifactId, a.classifier, ext, a.version), repos, null)).artifact.file
      type = ext; break
    } catch (org.eclipse.aether.resolution.ArtifactResolutionException ignored) {}
  }
  if (file == null) { log.warn("android: ${a} has no jar or aar (metadata only), skipped"); return }
  def ma = new MArtifact(a.groupId, a.artifactId, a.version, scope, type, a.classifier ?: null, type == 'aar' ? aarHandler : jarHandler)
  ma.file = file
  resolved << ma
  if (type == 'aar') aars << ma
}

// ---------- 2. unpack AARs ----------
def unzip = { File zip, File dir ->
  new ZipFile(zip).withCloseable { zf ->
    zf.entries().each { e ->
      def out = new File(dir, e.name)
      if (e.directory) { out.mkdirs(); return }
      out.parentFile.mkdirs()
      out.withOutputStream { os -> zf.getInputStream(e).withCloseable { os << it } }
    }
  }
}
// aapt (v1) is stricter than the aapt2 that AARs are made for: rewrite what it rejects
def sanitizeForAapt1 = { File res ->
  if (!res.isDirectory()) return
  def macros = [:]
  res.eachDir { d ->       // -v30+ variants may use framework resources that API 29's framework-res lacks
    def m = d.name =~ /-v(\d+)(-|$)/
    if (m.find() && (m.group(1) as int) > 29) d.deleteDir()
  }
  res.eachDirMatch(~/values.*/) { d ->
    d.eachFileMatch(~/.*\.xml/) { f ->
      def t = f.getText('UTF-8'), o = t
      t = t.replaceAll(/(?s)<macro name="([^"]+)">(.*?)<\/macro>/) { all, n, val -> macros[n] = val.trim(); '' } // aapt2 <macro>
      t = t.replaceAll(/<dimen name="([^"]+)">([-0-9.]+%p?)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
      t = t.replaceAll(/<attr name="android:lStar"\s*\/>/, '')                           // API 31 attr (androidx.core >= 1.7)
      t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')          // <id> tag
      t = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')     // format on android: attr
      t = t.replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
      if (t != o) f.setText(t, 'UTF-8')
    }
  }
  res.eachDir { d ->                                                           // forward @id refs
    if (d.name.startsWith('values')) return
    d.eachFileMatch(~/.*\.xml/) { f -> def t = f.getText('UTF-8'); if (t.contains('"@id/')) f.setText(t.replace('"@id/', '"@+id/'), 'UTF-8') }
  }
  if (macros) res.eachDirRecurse { d ->                                       // inline @macro/ refs
    d.eachFileMatch(~/.*\.xml/) { f ->
      def t = f.getText('UTF-8')
      if (t.contains('@macro/')) { 5.times { t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n -> macros[n] ?: all } }; f.setText(t, 'UTF-8') }
    }
  }
}
def resDirs = [], packages = [] as LinkedHashSet
aars.each { ma ->
  def dir = new File(target, "aar/${ma.groupId}/${ma.artifactId}-${ma.version}")
  if (!new File(dir, '.unpacked').exists()) {
    dir.deleteDir(); dir.mkdirs(); unzip(ma.file, dir); sanitizeForAapt1(new File(dir, 'res'))
    new File(dir, '.unpacked').text = ma.file.path
  }
  def classes = new File(dir, 'classes.jar')
  if (!classes.exists()) new java.util.jar.JarOutputStream(new FileOutputStream(classes)).close()
  ma.file = classes
  if (ma.scope != 'test') {
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def rtxt = new File(dir, 'R.txt'), mf = new File(dir, 'AndroidManifest.xml')
    if (rtxt.length() > 0 && mf.exists()) { def m = mf.text =~ /package="([^"]+)"/; if (m.find()) packages << m.group(1) }
  }
}
project.resolvedArtifacts = resolved
new File(target, 'android-classpath.txt').text = resolved.collect { "${it.scope}\t${it.groupId}:${it.artifactId}:${it.version}:${it.type}" }.sort().join('\n') + '\n'
log.info("android: ${resolved.size()} artifacts (${aars.size()} AARs), ${resDirs.size()} res dirs, ${packages.size()} library R packages")

// ---------- 5. sources ----------
def javaRoot = new File(project.basedir, 'src/main/java')
def listFile = new File(project.basedir, 'build/not-yet-built.txt')
def left = listFile.exists() ? listFile.readLines().collect { it.trim() }.findAll { it && !it.startsWith('#') } as Set : [] as Set
def layOut = { String srcDir, File farm ->
  def root = new File(project.basedir, srcDir)
  farm.deleteDir(); farm.mkdirs()
  int n = 0
  if (root.isDirectory()) root.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (!(f.name.endsWith('.kt') || f.name.endsWith('.java'))) return
    def rel = root.toPath().relativize(f.toPath()).toString()
    if ("$srcDir/$rel".toString() in left) return
    def link = new File(farm, rel); link.parentFile.mkdirs()
    java.nio.file.Files.createSymbolicLink(link.toPath(), f.toPath()); n++
  }
  n
}
def farm = new File(target, 'build-src')
int linked = layOut('src/main/java', farm)
project.compileSourceRoots.remove(javaRoot.path)
project.addCompileSourceRoot(farm.path)
def testFarm = new File(target, 'build-test-src')
layOut('src/test/java', testFarm)
project.testCompileSourceRoots.remove(new File(project.basedir, 'src/test/java').path)
project.addTestCompileSourceRoot(testFarm.path)
def stubs = new File(project.basedir, 'stubs')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)
log.info("android: ${linked} source files in the build, ${left.size()} not yet")

// public.xml: the first commit's R ids for the resources that exist (ids, drawables, layouts, ...)
def publicXml(File base, List<File> resDirs) {
  def rFiles = []
  new File(base, 'src/main/java/com/brirevik/android/app').eachFileMatch(~/R(\.\d+)?\.java/) { rFiles << it }
  rFiles << new File(base, 'src/main/java/com/anythink/sdk/core/R.java')   // TopOn core R: same table, other names
  def fixed = new TreeMap()
  rFiles.each { f ->
    String cls = null
    f.eachLine { l ->
      def m = l =~ /static final class (\w+)/
      if (m.find()) { cls = m.group(1) == 'ViewIds' ? 'id' : m.group(1); return }
      m = l =~ /int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;/
      if (m.find() && cls && cls != 'styleable' && cls != 'attr') fixed["$cls/${m.group(1)}"] = Long.decode(m.group(2))
    }
  }
  def have = [] as Set
  resDirs.each { res ->
    res.eachDir { d ->
      def type = d.name.split('-')[0]
      d.eachFile { f ->
        if (!f.name.endsWith('.xml') && type != 'values') { have << "$type/${f.name.replaceAll(/(\.9)?\.[^.]+$/, '')}"; return }
        def t = f.getText('UTF-8')
        if (type == 'values') {
          (t =~ /<(string|color|dimen|style|integer|bool|array|string-array|integer-array|drawable|font)\s+name="([^"]+)"/).each { all, k, n ->
            have << "${k.endsWith('array') ? 'array' : k}/${n.replace('.', '_')}" }
          (t =~ /<item\s+[^>]*type="(\w+)"[^>]*name="([^"]+)"|<item\s+[^>]*name="([^"]+)"[^>]*type="(\w+)"/).each { all, t1, n1, n2, t2 ->
            have << "${t1 ?: t2}/${n1 ?: n2}" }
        } else {
          have << "$type/${f.name - '.xml'}"
          (t =~ /@\+id\/([A-Za-z0-9_]+)/).each { all, n -> have << "id/$n" }
        }
      }
    }
  }
  def names = [:]
  resDirs.each { it.eachDirRecurse { d -> d.eachFileMatch(~/.*\.xml/) { f ->
    (f.getText('UTF-8') =~ /<style\s+name="([^"]+)"/).each { all, n -> names[n.replace('.', '_')] = n } } } }
  def sb = new StringBuilder('<?xml version="1.0" encoding="utf-8"?>\n<!-- generated by build/android.groovy from the R files -->\n<resources>\n')
  def haveS = have.collect { it.toString() } as Set
  fixed.each { key, id ->
    if (!(key.toString() in haveS) && !key.startsWith('id/')) return   // ids are defined below, so all of them are pinned
    def (type, name) = key.split('/', 2)
    if (type == 'style') name = names[name] ?: name
    if (type == 'id') sb << "  <item type=\"id\" name=\"$name\"/>\n"   // aapt1: a public id must be defined in values
    sb << "  <public type=\"$type\" name=\"$name\" id=\"0x${Long.toHexString(id)}\"/>\n"
  }
  sb << '</resources>\n'
  sb.toString()
}

// ---------- 3. aapt ----------
def appPkg = 'com.brirevik.android.app'
def gen = new File(target, 'generated-sources/aapt'); gen.deleteDir(); gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def frameworkRes = System.getProperty('android.framework.res', '/usr/share/android-framework-res/framework-res.apk')
def appRes = new File(project.basedir, 'src/main/res')
def publicRes = new File(target, 'public-res/values'); publicRes.deleteDir(); publicRes.mkdirs()
new File(publicRes, 'public.xml').text = publicXml(project.basedir, [appRes] + resDirs)
def cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkRes, '-S', publicRes.parentFile.path, '-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(project.basedir, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
packages += ['com.anythink.sdk.core', 'com.anythink.debug']   // R classes the project's own SDK code imports
cmd += ['-m', '-J', gen.path, '--extra-packages', packages.join(':'), '-F', apk.path]
new File(target, 'aapt.cmd').text = cmd.join(' \\\n  ') + '\n'
long t0 = System.currentTimeMillis()
def proc
try { proc = new ProcessBuilder(cmd).redirectErrorStream(true).start() } catch (IOException e) { fail("aapt not found: apt-get install aapt android-framework-res") }
def out = proc.inputStream.text
if (proc.waitFor() != 0) { log.error(out); fail("aapt failed, see above (command in target/aapt.cmd)") }
if (out.trim()) log.warn(out.trim())
log.info("android: aapt ok in ${System.currentTimeMillis() - t0} ms -> $apk")
gen.eachFileRecurse { f ->    // android:lStar was stripped (API 31): alias the field androidx.core reads to app:lStar
  if (!f.name.endsWith('.java')) return
  def t = f.text
  if (t.contains('int ColorStateListItem_lStar') && !t.contains('ColorStateListItem_android_lStar'))
    f.text = t.replaceAll(/(public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);)/, '$1 public static final int ColorStateListItem_android_lStar = $3;')
}
project.addCompileSourceRoot(gen.path)

// ---------- 4. Robolectric ----------
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_resource_apk=${apk.path}\nandroid_merged_manifest=${manifest.path}\nandroid_custom_package=${appPkg}\n"
