#!/usr/bin/env python3
"""Lists resources that the code names but the aapt-built R lacks.
Names: R.<type>.<name> in src/main/java (the app's three R packages; android.R and library R
skipped, comments skipped) plus every field of the hand-written R files. Built R:
target/generated-sources/aapt/gpt/edu/vellavio/cn/R.java (run `mvn -o -q generate-resources`).
Usage: python3 tools/res-check.py [TYPE...]   (exit 1 when something is missing)"""
import os, re, sys
SRC = 'src/main/java'
OURS = ('gpt.edu.vellavio.cn', 'gpt.edu.vellavio.vellavio.circle', 'cn.vellavio.ai.microvideo')
HAND = [p.replace('.', '/') + '/R.java' for p in OURS]
uses = {}
for d, _, fs in os.walk(SRC):
    for f in fs:
        rel = os.path.relpath(os.path.join(d, f), SRC)
        if not f.endswith(('.kt', '.java')) or f == 'R.java':
            continue
        text = open(os.path.join(d, f), encoding='utf-8').read()
        text = re.sub(r'/\*.*?\*/', lambda m: '\n' * m.group(0).count('\n'), text, flags=re.S)
        text = re.sub(r'(^|[^:"])//[^\n]*', r'\1', text)
        pkg = (re.findall(r'^\s*package\s+([\w.]+)', text, re.M) or [''])[0]
        imp = re.findall(r'^\s*import\s+([\w.]+)\.R\s*;?\s*$', text, re.M)
        bare = (imp[0] in OURS) if imp else pkg in OURS
        for ln, line in enumerate(text.split('\n'), 1):
            for m in re.finditer(r'(?<![\w$])((?:\w+\.)*)R\.(\w+)\.(\w+)', line):
                q = m.group(1).rstrip('.')
                if q in OURS or (q == '' and bare):
                    uses.setdefault((m.group(2), m.group(3)), f'{rel}:{ln}')
for h in HAND:
    cls = None
    for ln, line in enumerate(open(os.path.join(SRC, h), encoding='utf-8'), 1):
        cls = (re.findall(r'\bclass\s+(\w+)', line) or [cls])[0]
        m = re.search(r'\bint(?:\[\])?\s+(\w+)\s*[=;]', line)
        if m and cls != 'R':
            uses.setdefault((cls, m.group(1)), f'{h}:{ln}')
have, cls = set(), None
for line in open('target/generated-sources/aapt/gpt/edu/vellavio/cn/R.java', encoding='utf-8'):
    cls = (re.findall(r'public static final class (\w+)', line) or [cls])[0]
    m = re.search(r'\bint(?:\[\])?\s+(\w+)\s*=', line)
    if m:
        have.add((cls, m.group(1)))
missing = sorted(k for k in uses if k not in have and (len(sys.argv) < 2 or k[0] in sys.argv[1:]))
for t, n in missing:
    print(f'{t}/{n}\t{uses[(t, n)]}')
print(f'{len(uses)} names used, {len(missing)} missing', file=sys.stderr)
sys.exit(1 if missing else 0)
