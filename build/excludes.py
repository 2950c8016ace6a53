#!/usr/bin/env python3
"""Finds the first commit's files that don't compile yet and writes them into the pom's exclude list.
Usage: python3 build/excludes.py [--errors PREFIX]  (run after `mvn generate-sources` made R and target/aar)."""
import os, re, subprocess, sys
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
if not os.path.exists('target/cp.txt'):
    subprocess.run(['mvn', '-q', '-o', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt'], check=True)
cp = open('target/cp.txt').read().strip() + ':target/classes'
roots = ['src/main/java', 'stubs/lib', 'target/generated-sources/r']
allf = [os.path.join(r, f) for d in roots for r, _, fs in os.walk(d) for f in fs if f.endswith('.java')]
out = '/tmp/excl-out-%d' % os.getpid()
excl, first = set(), None
while True:
    fs = [f for f in allf if f not in excl]
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-source', '8', '-target', '8',
                        '-d', out, '-cp', cp] + fs, capture_output=True, text=True)
    if first is None:
        first = r.stderr
    bad = set(m.group(1) for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M))
    if not bad:
        break
    excl |= bad
subprocess.run(['rm', '-rf', out])
if len(sys.argv) > 2 and sys.argv[1] == '--errors':
    blocks = re.split(r'(?m)^(?=\S+\.java:\d+: )', first)
    print(''.join(b for b in blocks if b.startswith(sys.argv[2]))[:25000])
notmain = sorted(f for f in excl if not f.startswith('src/main/java/'))
if notmain:
    print('NOT COMPILING (outside src/main/java, must be fixed):', *notmain, sep='\n  ')
main = sorted(f[len('src/main/java/'):] for f in excl if f.startswith('src/main/java/'))
pom = open('pom.xml').read()
lines = ''.join('            <exclude>%s</exclude>\n' % f for f in main)
pom = re.sub(r'(<excludes>\n).*?(</excludes>)', lambda m: m.group(1) + lines + '          </excludes>', pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print('%d first-commit files left out of the build' % len(main))
