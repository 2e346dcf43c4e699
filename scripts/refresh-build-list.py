#!/usr/bin/env python3
"""Recomputes build-exclude.txt: the source files under src/main/java that the build leaves out.

Starting from every file (less those under "# kept out" at the top of the list, which the README
explains), it compiles the Kotlin files (with the Java files as sources beside them) and then the
Java files, as the Maven build does, takes out each file that an error names, and repeats until the
rest compiles. A file that uses one taken out then fails in the next round and is taken out too.

  scripts/refresh-build-list.py            recompute from scratch and write build-exclude.txt
  scripts/refresh-build-list.py --keep     start from the current list (faster; only removes more)
  scripts/refresh-build-list.py --try F..  start from the current list less the files F (paths
                                           below src/main/java or directories), to see what compiles
  scripts/refresh-build-list.py --check    compile once with the current list; print the errors
"""
import os, re, shutil, subprocess, sys, time

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
STUBS = os.path.join(ROOT, 'stubs')
T = os.path.join(ROOT, 'target')
LIST = os.path.join(ROOT, 'build-exclude.txt')
HEADER = '# kept out'
ERR = re.compile(r'^(?:e: )?(?:file://)?([^\s:]+\.(?:java|kt)):(\d+)(?::\d+)?:? error')
KERR = re.compile(r'^e: (?:file://)?(/[^\s:]+\.(?:java|kt)):\d+:\d+')


def log(*a):
    print(*a, file=sys.stderr, flush=True)


def run(cmd, cwd=ROOT):
    return subprocess.run(cmd, capture_output=True, text=True, cwd=cwd)


def all_sources():
    out = []
    for root, _, files in os.walk(SRC):
        for f in files:
            if f.endswith('.java') or f.endswith('.kt'):
                out.append(os.path.relpath(os.path.join(root, f), SRC))
    return sorted(out)


def read_list():
    kept, listed = [], []
    if not os.path.exists(LIST):
        return kept, listed
    section = None
    for line in open(LIST, encoding='utf-8'):
        line = line.rstrip('\n')
        if line.startswith(HEADER):
            section = 'kept'
        elif line.startswith('# computed'):
            section = 'computed'
        elif line and not line.startswith('#'):
            # Ant expands properties in the list, so a '$' in a file name stands there as '$$'.
            (kept if section == 'kept' else listed).append(line.replace('$$', '$'))
    return kept, listed


def write_list(kept_block, excluded):
    with open(LIST, 'w', encoding='utf-8') as f:
        f.write(kept_block)
        f.write('# computed by scripts/refresh-build-list.py: files that do not compile yet, or use one that does not\n')
        for p in sorted(excluded):
            f.write(p.replace('$', '$$') + '\n')


def kept_block_text():
    if not os.path.exists(LIST):
        return HEADER + ' (the README says why)\n'
    text = open(LIST, encoding='utf-8').read()
    i = text.find('# computed')
    return text if i < 0 else text[:i]


def prepare():
    r = run(['mvn', '-q', '-B', 'generate-sources'], cwd=ROOT)
    if r.returncode:
        log(r.stdout[-4000:], r.stderr[-4000:])
        sys.exit('mvn generate-sources failed')
    cp = open(os.path.join(T, 'classpath.txt')).read().strip().split(':')
    cp.append(os.path.join(T, 'aar-classes'))
    kcp_file = os.path.join(T, 'kotlinc-cp.txt')
    if not os.path.exists(kcp_file):
        r = run(['mvn', '-q', '-B', '-f', os.path.join(ROOT, 'scripts', 'kotlinc-pom.xml'),
                 'dependency:build-classpath', '-Dmdep.outputFile=' + kcp_file], cwd=ROOT)
        if r.returncode:
            log(r.stdout[-4000:])
            sys.exit('could not resolve the Kotlin compiler')
    return cp, open(kcp_file).read().strip()


def stage(files):
    d = os.path.join(T, 'list-staging')
    shutil.rmtree(d, ignore_errors=True)
    for p in files:
        dst = os.path.join(d, p)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        try:
            os.link(os.path.join(SRC, p), dst)
        except FileNotFoundError:  # moved away while this ran
            pass
    return d


def to_rel(path, staging):
    path = os.path.realpath(os.path.join(ROOT, path))
    for base in (staging, SRC):
        base = os.path.realpath(base)
        if path.startswith(base + os.sep):
            return os.path.relpath(path, base)
    return None


def failing(output, staging, pattern):
    bad, other = set(), []
    for line in output.splitlines():
        m = pattern.search(line)
        if m:
            rel = to_rel(m.group(1), staging)
            if rel is None:
                other.append(line)
            else:
                bad.add(rel)
    return bad, other


def kotlin(files, staging, cp, kcp):
    kts = [os.path.join(staging, p) for p in files if p.endswith('.kt')]
    out = os.path.join(T, 'list-kotlin')
    shutil.rmtree(out, ignore_errors=True)
    if not kts:
        return set(), out
    args = os.path.join(T, 'list-kotlinc.args')
    with open(args, 'w') as f:
        f.write('\n'.join(['-d', out, '-cp', ':'.join(cp), '-jvm-target', '1.8', '-no-stdlib', '-no-reflect',
                           '-nowarn', '-Xnullability-annotations=@android.annotation:warn', staging, STUBS, os.path.join(T, 'generated-sources', 'r')]))
    r = run(['java', '-Xmx6g', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + args])
    text = r.stdout + r.stderr
    bad, other = failing(text, staging, ERR)
    kbad, kother = failing(text, staging, KERR)
    bad |= kbad
    stub_errors = [l for l in other + kother if STUBS in l]
    if stub_errors:
        log('\n'.join(stub_errors[:50]))
        sys.exit('stubs/ does not compile')
    if r.returncode and not bad:
        log(text[-6000:])
        sys.exit('kotlinc failed with no file named')
    return bad, out


def java_sources(files, staging):
    srcs = [os.path.join(staging, p) for p in files if p.endswith('.java')]
    for root, _, fs in os.walk(STUBS):
        srcs += [os.path.join(root, f) for f in fs if f.endswith('.java')]
    for root, _, fs in os.walk(os.path.join(T, 'generated-sources', 'r')):
        srcs += [os.path.join(root, f) for f in fs if f.endswith('.java')]
    return srcs


def javac(files, staging, cp, kout, stop_early=True):
    srcs = java_sources(files, staging)
    args = os.path.join(T, 'list-javac.args')
    out = os.path.join(T, 'list-javac')
    shutil.rmtree(out, ignore_errors=True)
    with open(args, 'w') as f:
        f.write('\n'.join(['-d', out, '-cp', ':'.join(cp + [kout]), '-proc:none', '-nowarn', '-encoding', 'UTF-8',
                           '-source', '17', '-target', '17', '-Xlint:none', '-Xmaxerrs', '10000000',
                           '-XDshould-stop.ifError=FLOW'] + (['-XDshould-stop.ifNoError=FLOW'] if stop_early else [])
                          + srcs))
    r = run(['javac', '-J-Xmx8g', '@' + args])
    text = r.stdout + r.stderr
    bad, other = failing(text, staging, ERR)
    stub_errors = [l for l in other if STUBS in l or 'generated-sources' in l]
    if stub_errors:
        log('\n'.join(stub_errors[:50]))
        sys.exit('stubs/ or the R classes do not compile')
    if r.returncode and not bad:
        log(text[-6000:])
        sys.exit('javac failed with no file named')
    return bad, text


PKG = re.compile(r'^\s*package\s+([\w.]+)', re.M)
IMPORT = re.compile(r'^\s*import\s+(?:static\s+)?([\w.]+)', re.M)
TOP = re.compile(r'^(?:(?:public|internal|private|abstract|final|open|data|sealed|enum|annotation|inline|value|'
                 r'inner|fun|static|strictfp|@\w+)\s+)*(?:class|interface|object|enum|@interface|typealias|fun|val|var)\s+'
                 r'(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)', re.M)


def import_graph(universe):
    """Which files declare each top-level name, and which files import it (or a member of it): a
    file that imports a name declared only in files taken out can't compile, so it goes out in the
    same round."""
    declares, by_file, imports = {}, {}, {}
    for p in universe:
        try:
            text = open(os.path.join(SRC, p), encoding='utf-8', errors='replace').read()
        except FileNotFoundError:
            continue
        m = PKG.search(text)
        pkg = m.group(1) + '.' if m else ''
        names = {pkg + n for n in {os.path.splitext(os.path.basename(p))[0]} | set(TOP.findall(text))}
        by_file[p] = names
        for n in names:
            declares.setdefault(n, set()).add(p)
        imports[p] = IMPORT.findall(text)
    users = {}
    for p, imps in imports.items():
        for imp in imps:
            parts = imp.split('.')
            for i in range(1, len(parts) + 1):
                name = '.'.join(parts[:i])
                if name in declares:
                    users.setdefault(name, set()).add(p)
    for root, _, fs in os.walk(STUBS):
        for f in fs:  # a name that stubs/ declares too stays resolvable
            declares.pop(os.path.relpath(os.path.join(root, os.path.splitext(f)[0]), STUBS).replace(os.sep, '.'), None)
    return declares, by_file, users


def close_over_imports(out, universe, graph):
    declares, by_file, users = graph
    gone = set(out)
    todo = list(out)
    while todo:
        f = todo.pop()
        for name in by_file.get(f, ()):
            if name not in declares or not declares[name] <= gone:
                continue
            for u in users.get(name, set()) - gone:
                gone.add(u)
                todo.append(u)
    return gone


def expand(paths, universe):
    out = set()
    for p in paths:
        p = p.rstrip('/')
        out |= {u for u in universe if u == p or u.startswith(p + '/')}
    return out


def main():
    argv = sys.argv[1:]
    universe = all_sources()
    kept, listed = read_list()
    kept_set = set(kept)
    for k in kept:
        if k not in universe:
            sys.exit('listed under "# kept out" but not a file: ' + k)
    if argv and argv[0] in ('--keep', '--try', '--check'):
        excluded = set(listed) & set(universe)
        if argv[0] == '--try':
            excluded -= expand(argv[1:], universe)
    else:
        excluded = set()
    cp, kcp = prepare()
    start = time.time()
    graph = import_graph(universe)
    excluded = close_over_imports(excluded, universe, graph)
    rounds = 0
    while True:
        rounds += 1
        universe = all_sources()
        files = [p for p in universe if p not in excluded and p not in kept_set]
        staging = stage(files)
        kbad, kout = kotlin(files, staging, cp, kcp)
        if kbad:
            log('round %d: kotlinc: %d files fail, %d left' % (rounds, len(kbad), len(files) - len(kbad)))
            if argv[:1] == ['--check']:
                break
            excluded = close_over_imports(excluded | kbad, universe, graph)
            continue
        jbad, text = javac(files, staging, cp, kout)
        if argv[:1] == ['--check']:
            print(text)
            break
        if not jbad:
            break
        log('round %d: javac: %d files fail, %d left' % (rounds, len(jbad), len(files) - len(jbad)))
        excluded = close_over_imports(excluded | jbad, universe, graph)
    if argv[:1] != ['--check']:
        write_list(kept_block_text(), excluded)
        log('%d of %d files in the build (%d kept out, %d computed out), %d rounds, %.0fs'
            % (len(universe) - len(excluded) - len(kept_set), len(universe), len(kept_set), len(excluded),
               rounds, time.time() - start))


if __name__ == '__main__':
    main()
