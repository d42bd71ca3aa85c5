#!/usr/bin/env python3
"""Keeps build/not-yet-built.txt true. Run from the repo root (needs the offline Maven cache: -o).
  closure.py errors [FILTER]   compile once, print errors per source file (optionally only paths containing FILTER)
  closure.py shrink            repeat: compile; add every file with an error to build/not-yet-built.txt; until green
  closure.py grow PATHS...     remove PATHS (files or dirs under src/main/java) from the list, then shrink
Errors are also written to target/errors.txt as 'path\tline\tmessage'."""
import os, re, subprocess, sys, collections
ROOT = os.getcwd()
LIST = os.path.join(ROOT, 'build/not-yet-built.txt')
KT = re.compile(r'^(?:\[ERROR\] |e: )?file://(\S+?):(\d+):(\d+) (.*)$')
JV = re.compile(r'^\[ERROR\] (/\S+?\.java):\[(\d+),(\d+)\] (.*)$')

def src_path(p):
    p = os.path.realpath(p)
    return os.path.relpath(p, ROOT)

def compile_once(extra=()):
    # classes left from an earlier round would hide what the listed files took away
    for d in ('target/classes', 'target/test-classes'):
        subprocess.run(['rm', '-rf', os.path.join(ROOT, d)])
    r = subprocess.run(['mvn', '-o', '-B', 'test-compile', *extra], cwd=ROOT, capture_output=True, text=True)
    out = r.stdout + r.stderr
    open(os.path.join(ROOT, 'target/compile.log'), 'w').write(out)
    errs = collections.OrderedDict()
    for line in out.splitlines():
        m = KT.match(line) or JV.match(line)
        if m:
            path = src_path(m.group(1))
            errs.setdefault(path, []).append((int(m.group(2)), m.group(4)))
    with open(os.path.join(ROOT, 'target/errors.txt'), 'w') as f:
        for p, es in errs.items():
            for ln, msg in es:
                f.write(f'{p}\t{ln}\t{msg}\n')
    return r.returncode, errs, out

def read_list():
    lines = open(LIST).read().splitlines() if os.path.exists(LIST) else []
    return lines

def write_list(lines):
    head = [l for l in lines if l.startswith('#')]
    body = sorted(set(l for l in lines if l and not l.startswith('#')))
    open(LIST, 'w').write('\n'.join(head + body) + '\n')

DECL = re.compile(r'^\s*(?:(?:public|private|internal|protected|abstract|final|open|sealed|data|enum|annotation|inner|static|value|fun|expect|actual)\s+)*(?:class|interface|object|enum|@interface|typealias)\s+([A-Za-z_][A-Za-z0-9_]*)', re.M)
TOPFUN = re.compile(r'^(?:internal |public )?fun\s+(?:<[^>]*>\s*)?(?:[\w.]+(?:<[^>]*>)?\??\.)?([A-Za-z_]\w*)\s*\(', re.M)
def pkg_of(text):
    m = re.search(r'^\s*package\s+([A-Za-z0-9_.]+)', text, re.M)
    return m.group(1) if m else ''

def dependents(bad):
    """Files still in the build that use a top-level class declared only in the bad files."""
    listed = set(l for l in read_list() if not l.startswith('#')) | set(bad)
    files = {}
    for base in ('src/main/java', 'src/test/java', 'stubs'):
        for dp, dn, fn in os.walk(os.path.join(ROOT, base)):
            for f in fn:
                if f.endswith(('.kt', '.java')):
                    rel = os.path.relpath(os.path.join(dp, f), ROOT)
                    files[rel] = open(os.path.join(ROOT, rel), encoding='utf-8', errors='replace').read()
    decl = {}   # fq name -> set of files declaring it
    for rel, t in files.items():
        p = pkg_of(t)
        for name in set(DECL.findall(t)) | set(TOPFUN.findall(t)):
            decl.setdefault(p + '.' + name, set()).add(rel)
    gone = set(listed)
    out = set()
    changed = True
    while changed:
        changed = False
        missing = {fq for fq, fs in decl.items() if fs <= gone}
        by_simple = {}
        for fq in missing:
            by_simple.setdefault(fq.rsplit('.', 1)[1], set()).add(fq)
        for rel, t in files.items():
            if rel in gone or not rel.startswith(('src/main/java/', 'src/test/java/')):
                continue
            p = pkg_of(t)
            for simple, fqs in by_simple.items():
                if simple not in t or not re.search(r'\b' + re.escape(simple) + r'\b', t):
                    continue
                hit = False
                for fq in fqs:
                    fp = fq.rsplit('.', 1)[0]
                    if fp == p or re.search(r'import\s+' + re.escape(fq) + r'\b', t) or re.search(r'import\s+' + re.escape(fp) + r'\.\*', t) or (fq in t):
                        hit = True; break
                if hit:
                    gone.add(rel); out.add(rel); changed = True
                    break
    return sorted(out)

def shrink():
    n = 0
    while True:
        n += 1
        rc, errs, out = compile_once()
        if rc == 0:
            print(f'green after {n} compile(s)')
            return 0
        bad = [p for p in errs if p.startswith(('src/main/java/', 'src/test/java/'))]
        other = [p for p in errs if not p.startswith(('src/main/java/', 'src/test/java/'))]
        if other:
            print('errors outside src/main/java (fix by hand):')
            for p in other:
                for ln, msg in errs[p][:5]: print(f'  {p}:{ln} {msg}')
            if not bad: return 1
        if not bad:
            print(out[-3000:]); return 1
        extra = dependents(bad)
        print(f'round {n}: {len(bad)} files with errors, {len(extra)} files using them, moved to the list', flush=True)
        write_list(read_list() + bad + extra)

def main():
    cmd = sys.argv[1] if len(sys.argv) > 1 else 'errors'
    if cmd == 'errors':
        filt = sys.argv[2] if len(sys.argv) > 2 else ''
        rc, errs, out = compile_once()
        for p, es in errs.items():
            if filt in p:
                for ln, msg in es: print(f'{p}:{ln}: {msg}')
        if rc and not errs: print(out[-3000:])
        print(f'rc={rc} files_with_errors={len(errs)}')
    elif cmd == 'shrink':
        sys.exit(shrink())
    elif cmd == 'grow':
        paths = sys.argv[2:]
        lines = read_list()
        keep = [l for l in lines if l.startswith('#') or not any(l == p or l.startswith(p.rstrip('/') + '/') for p in paths)]
        write_list(keep)
        sys.exit(shrink())
main()
