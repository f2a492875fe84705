#!/usr/bin/env python3
"""Compiles the script sources tools/scripts/<id>.txt into src/main/resources/r29/<id>.sse,
the format app.script.ScriptContext reads (see the comment at its top).

Source: one call a line, NAME(arg, ...), the names those ScriptCommandDispatcher registers;
arguments are ints or double-quoted strings (Python literals: "\\y1" is the colour tag \\y1).
  if CALL        the lines up to the matching `end` run only when CALL returns non-zero
  if not CALL    ... only when it returns zero
Blank lines and lines starting with # are skipped."""
import ast, glob, os, re, struct

ROOT = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(ROOT, '..', 'src', 'main', 'resources', 'r29')
CALL = re.compile(r'^(\w+)\s*\((.*)\)$')


def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b


def call(text, skip, where):
    m = CALL.match(text)
    if not m:
        raise SyntaxError('%s: not a call: %s' % (where, text))
    args = ast.literal_eval('(' + m.group(2) + ',)') if m.group(2).strip() else ()
    out = utf(m.group(1)) + struct.pack('>b', len(args))
    for a in args:
        out += struct.pack('>bi', 0, a) if isinstance(a, int) else b'\x01' + utf(a)
    return out + struct.pack('>h', skip)


def block(lines, i, where):
    """Compiles lines[i:] up to an `end` (or the end); returns (list of call bytes, next index)."""
    calls = []
    while i < len(lines):
        n, text = lines[i]
        i += 1
        if text == 'end':
            return calls, i
        if text.startswith('if '):
            test = text[3:].strip()
            negate = test.startswith('not ')
            inner, i = block(lines, i, where)
            calls.append(call(test[4:].strip() if negate else test,
                              -len(inner) if negate else len(inner), '%s:%d' % (where, n)))
            calls += inner
        else:
            calls.append(call(text, 0, '%s:%d' % (where, n)))
    return calls, i


def main():
    os.makedirs(OUT, exist_ok=True)
    for src in sorted(glob.glob(os.path.join(ROOT, 'scripts', '*.txt'))):
        lines = [(n + 1, l.strip()) for n, l in enumerate(open(src, encoding='utf-8'))]
        lines = [(n, l) for n, l in lines if l and not l.startswith('#')]
        calls, _ = block(lines, 0, os.path.basename(src))
        name = os.path.splitext(os.path.basename(src))[0] + '.sse'
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(struct.pack('>h', len(calls)) + b''.join(calls))
        print(name, len(calls), 'calls')


if __name__ == '__main__':
    main()
