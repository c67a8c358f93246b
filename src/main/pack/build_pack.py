#!/usr/bin/env python3
"""Builds the game's resource pack from the readable tables in this folder.

Run from the project root:  python3 src/main/pack/build_pack.py <outdir>

It writes <outdir>/raw/<name> for every raw resource (named exactly as R.raw names it) and
<outdir>/values/public_raw.xml, which pins each raw file to the id R.java gives it.
Standard library only. The data syntax is described at the top of pack.txt.

What core.RM reads (all big-endian):
  entry       u16 type, then a body. Type low byte = kind, 0x4000 = member of pack 0 (no body),
              0x8000 = kept in its own file /r<id>.bin (no body).
  INTS/SHORTS s16 width (columns), s16 height (rows), then width*height values.
  BYTES       s16 w, s16 h with w*h = length (or the long form 0x8000|len>>16, len&0xFFFF), bytes.
  texture 18  s16 len, s16 1, then a 16-byte header [imgW, imgH, dataW, dataH, levels,
              internal format, GL type (s16 each), bpp, min level bytes (u8 each)] and the texels.
  /res.bin    s16 resource count, entry 0 = u16 12 (pack index), u16 n, n x s16 member ids.
  /g0.bin     u16 n, n x s16 member ids, then one entry per member.
  /c0..c2.bin u16 count, then entries for consecutive ids starting at 1.
  /r<id>.bin  one entry (without the 0x8000 flag).
"""

import ast
import colorsys
import math
import os
import re
import struct
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
JAVA = 'src/main/java'
DATA_FILES = ['pack.txt', 'physics.txt', 'menus.txt', 'texts.txt', 'tracks.txt', 'missions.txt']

T_BYTES, T_SHORTS, T_INTS, T_SUBPACK, T_TEXTURE = 2, 3, 4, 12, 18
F_PACKED, F_EXTERNAL = 0x4000, 0x8000
GL_RGBA, GL_UNSIGNED_BYTE = 0x1908, 0x1401
NUM_CHUNKS = 3


class PackError(Exception):
    pass


def s32(v):
    """Wraps to a Java int."""
    return ((int(v) + 0x80000000) & 0xFFFFFFFF) - 0x80000000


# ---------------------------------------------------------------------------------------------
# Constants: int fields of the project's Java interfaces plus `define` lines of the data files
# ---------------------------------------------------------------------------------------------

class Consts:
    def __init__(self):
        self.expr = {}      # qualified name -> (expression text, scope)
        self.simple = {}    # simple name -> [qualified names]
        self.cache = {}
        self.functions = {}

    def add(self, qname, text, scope, where):
        if qname in self.expr:
            raise PackError('%s: %s is defined twice' % (where, qname))
        self.expr[qname] = (text, scope)
        self.simple.setdefault(qname.split('.')[-1], []).append(qname)

    def add_java(self, path):
        src = open(path, encoding='utf-8').read()
        src = re.sub(r'/\*.*?\*/', ' ', src, flags=re.S)
        src = re.sub(r'//[^\n]*', ' ', src)
        m = re.search(r'\b(?:interface|class)\s+(\w+)', src)
        scope = m.group(1)
        for name, text in re.findall(r'\b(?:int|short|byte|char|long)\s+(\w+)\s*=\s*([^;]+);', src):
            self.add(scope + '.' + name, text.strip(), scope, path)

    def value(self, qname, stack=()):
        if qname in self.cache:
            return self.cache[qname]
        if qname in stack:
            raise PackError('constant %s refers to itself' % qname)
        text, scope = self.expr[qname]
        text = re.sub(r"'(.)'", lambda m: str(ord(m.group(1))), text)
        v = self.eval(text, scope, stack + (qname,))
        self.cache[qname] = v
        return v

    def resolve(self, name, scope=None, keys=(), stack=()):
        if '.' in name:
            if name not in self.expr:
                raise PackError('unknown constant %s' % name)
            return self.value(name, stack)
        for s in ([scope] if scope else []) + list(keys):
            if s + '.' + name in self.expr:
                return self.value(s + '.' + name, stack)
        cands = self.simple.get(name)
        if not cands:
            raise PackError('unknown name %s' % name)
        vals = set(self.value(q, stack) for q in cands)
        if len(vals) > 1:
            raise PackError('%s is ambiguous (%s); qualify it' % (name, ', '.join(
                '%s=%d' % (q, self.value(q, stack)) for q in cands)))
        return vals.pop()

    def eval(self, text, scope=None, stack=(), keys=()):
        try:
            tree = ast.parse(text.strip(), mode='eval').body
        except SyntaxError:
            raise PackError('cannot read value %r' % text)
        return s32(self._ev(tree, scope, stack, keys, text))

    def _ev(self, n, scope, stack, keys, text):
        ev = lambda x: self._ev(x, scope, stack, keys, text)
        if isinstance(n, ast.Constant) and isinstance(n.value, int):
            return n.value
        if isinstance(n, ast.Name):
            return self.resolve(n.id, scope, keys, stack)
        if isinstance(n, ast.Attribute) and isinstance(n.value, ast.Name):
            return self.resolve(n.value.id + '.' + n.attr, scope, keys, stack)
        if isinstance(n, ast.UnaryOp):
            v = ev(n.operand)
            if isinstance(n.op, ast.USub):
                return s32(-v)
            if isinstance(n.op, ast.Invert):
                return s32(~v)
            if isinstance(n.op, ast.UAdd):
                return v
        if isinstance(n, ast.BinOp):
            a, b = ev(n.left), ev(n.right)
            ops = {ast.BitOr: lambda: a | b, ast.BitAnd: lambda: a & b, ast.BitXor: lambda: a ^ b,
                   ast.Add: lambda: a + b, ast.Sub: lambda: a - b, ast.Mult: lambda: a * b,
                   ast.LShift: lambda: a << (b & 31), ast.RShift: lambda: a >> (b & 31),
                   ast.FloorDiv: lambda: int(a / b), ast.Div: lambda: int(a / b)}
            if type(n.op) in ops:
                return s32(ops[type(n.op)]())
        if isinstance(n, ast.Call) and isinstance(n.func, ast.Name) and n.func.id in self.functions:
            return s32(self.functions[n.func.id](*[ev(a) for a in n.args]))
        raise PackError('unsupported expression %r' % text)


def action(a, p=0):            # ActionHandler.createAction
    return (p << 10) | a


def action2(a, p0, p1):        # ActionHandler.createAction2 (also the layout of two-parameter conditions)
    return (((p0 & 0x7FF) | ((p1 & 0x7FF) << 11)) << 10) | a


# ---------------------------------------------------------------------------------------------
# Resource encodings
# ---------------------------------------------------------------------------------------------

def header_len(n):
    return struct.pack('>hh', n, 1) if n < 0x8000 else struct.pack('>HH', 0x8000 | (n >> 16), n & 0xFFFF)


class Res:
    """One resource: kind + the body core.RM.load decodes after the type short."""

    def __init__(self, kind, body, what):
        self.kind, self.body, self.what = kind, body, what

    def entry(self):
        return struct.pack('>H', self.kind) + self.body


def ints_res(rows, cols, cells, what):
    return Res(T_INTS, struct.pack('>hh', cols, rows) + struct.pack('>%di' % len(cells), *cells), what)


def shorts_res(cells, what, cols=None, rows=1):
    for v in cells:
        if not -32768 <= v <= 32767:
            raise PackError('%s: %d does not fit a short' % (what, v))
    head = struct.pack('>hh', len(cells) if cols is None else cols, rows)
    return Res(T_SHORTS, head + struct.pack('>%dh' % len(cells), *cells), what)


def bytes_res(data, what):
    return Res(T_BYTES, header_len(len(data)) + bytes(data), what)


def texture_res(w, h, argb, what):
    """A solid-colour texture of logical size w x h, stored as one RGBA texel."""
    texel = bytes([(argb >> 16) & 255, (argb >> 8) & 255, argb & 255, (argb >> 24) & 255])
    blob = struct.pack('>hhhhhHHBB', w, h, 1, 1, 1, GL_RGBA, GL_UNSIGNED_BYTE, 32, 4) + texel
    return Res(T_TEXTURE, struct.pack('>hh', len(blob), 1) + blob, what)


def java_utf(s):
    """DataOutputStream.writeUTF: modified UTF-8 with a u16 length."""
    out = bytearray()
    utf16 = s.encode('utf-16-be')
    for unit in struct.unpack('>%dH' % (len(utf16) // 2), utf16):
        if 0 < unit < 0x80:
            out.append(unit)
        elif unit < 0x800:
            out += bytes([0xC0 | unit >> 6, 0x80 | unit & 63])
        else:
            out += bytes([0xE0 | unit >> 12, 0x80 | (unit >> 6) & 63, 0x80 | unit & 63])
    if len(out) > 65535:
        raise PackError('string too long for writeUTF')
    return struct.pack('>H', len(out)) + bytes(out)


def wav_tone(hz, ms=200, rate=8000):
    """A short 8-bit mono PCM WAV; 0 Hz is silence."""
    n = rate * ms // 1000
    data = bytes(128 if hz <= 0 else int(128 + 60 * math.sin(2 * math.pi * hz * i / rate)) for i in range(n))
    fmt = struct.pack('<HHIIHH', 1, 1, rate, rate, 1, 8)
    return (b'RIFF' + struct.pack('<I', 36 + n) + b'WAVE' + b'fmt ' + struct.pack('<I', 16) + fmt
            + b'data' + struct.pack('<I', n) + data)


def auto_colour(rid):
    r, g, b = colorsys.hsv_to_rgb((rid * 0.618034) % 1.0, 0.55, 0.85)
    return 0xFF000000 | int(r * 255) << 16 | int(g * 255) << 8 | int(b * 255)


# ---------------------------------------------------------------------------------------------
# Data files
# ---------------------------------------------------------------------------------------------

def read_lines(path):
    """Yields (file:line, text) with comments (# at line start or after a blank) removed."""
    for no, line in enumerate(open(path, encoding='utf-8'), 1):
        line = re.sub(r'(^|\s)#.*', '', line.rstrip('\n')).rstrip()
        if line.strip():
            yield '%s:%d' % (os.path.basename(path), no), line


class Builder:
    def __init__(self, root):
        self.root = root
        self.c = Consts()
        self.c.functions = {'ACTION': action, 'ACTION2': action2, 'COND': action, 'COND2': action2,
                            'SQ': lambda n: n * n >> 10}
        for f in ('resources/Res.java', 'localization/Strings.java'):
            self.c.add_java(os.path.join(root, JAVA, f))
        self.res = {}            # id -> Res
        self.g0 = []             # startup pack members
        self.textures = {}       # id -> (w, h, argb)
        self.tex_default = (32, 32, None)
        self.sounds = {}         # id -> Hz
        self.languages = []      # (index, res id, tag)
        self.texts = {}          # string id -> pattern
        self.text_default = '{name} [{lang}]'
        self.raw_ids = self.read_r_java()

    def read_r_java(self):
        src = open(os.path.join(self.root, JAVA, 'com/sellaza/FmxIVPro/R.java'), encoding='utf-8').read()
        block = re.search(r'class raw\s*\{(.*?)\}', src, re.S).group(1)
        return {name: int(v, 16) for name, v in re.findall(r'int (\w+)\s*=\s*0x([0-9a-fA-F]+);', block)}

    def val(self, text, where, keys=()):
        try:
            return self.c.eval(text, keys=keys)
        except PackError as e:
            raise PackError('%s: %s' % (where, e))

    def rid(self, text, where):
        v = self.val(text, where)
        if not 0 < v < self.count:
            raise PackError('%s: %s is not a resource id' % (where, text))
        return v

    def put(self, rid, res, where):
        if rid in self.res:
            raise PackError('%s: resource %d (%s) defined twice' % (where, rid, res.what))
        self.res[rid] = res

    # -- parsing --------------------------------------------------------------------------------

    def load(self):
        lines = []
        for f in DATA_FILES:
            lines += list(read_lines(os.path.join(HERE, f)))
        # constants first, so every block may name any of them
        used = set()
        for where, line in lines:
            w = line.split()
            if w[0] == 'uses':
                for p in w[1:]:
                    if p not in used:       # several data files may use one interface
                        used.add(p)
                        self.c.add_java(os.path.join(self.root, JAVA, p))
            elif w[0] == 'define':
                self.c.add(w[1], ' '.join(w[2:]), None, where)
        self.count = self.val('RESOURCE_COUNT', 'Res.java')
        i = 0
        while i < len(lines):
            where, line = lines[i]
            w = line.split()
            i += 1
            if w[0] in ('uses', 'define'):
                continue
            if w[0] in ('table', 'widgets', 'menus', 'replay'):
                body = []
                while i < len(lines) and lines[i][1].split()[0] != 'end':
                    body.append(lines[i])
                    i += 1
                if i == len(lines):
                    raise PackError('%s: %s without end' % (where, w[0]))
                i += 1
                getattr(self, 'do_' + w[0])(where, w, body)
            elif hasattr(self, 'do_' + w[0].replace('-', '_')):
                getattr(self, 'do_' + w[0].replace('-', '_'))(where, w, line)
            else:
                raise PackError('%s: unknown directive %s' % (where, w[0]))

    def options(self, words):
        opts, rest = {}, []
        for x in words:
            if '=' in x:
                k, v = x.split('=', 1)
                opts[k] = v
            else:
                rest.append(x)
        return opts, rest

    def cells(self, where, words, row, keys):
        """Positional words fill columns from 0; KEY=value words set a named column."""
        col = 0
        for x in words:
            if '=' in x and not x.startswith('='):
                k, v = x.split('=', 1)
                c = self.val(k, where, keys)
                if not 0 <= c < len(row):
                    raise PackError('%s: column %s out of range' % (where, k))
                row[c] = self.val(v, where)
            else:
                if col >= len(row):
                    raise PackError('%s: too many values' % where)
                row[col] = self.val(x, where)
                col += 1

    def do_pack(self, where, w, line):
        self.g0 += [self.rid(x, where) for x in w[1:]]

    def do_table(self, where, w, body):
        opts, rest = self.options(w[1:])
        rid = self.rid(rest[0], where)
        keys = opts['keys'].split(',') if 'keys' in opts else []
        cols = self.val(opts['cols'], where)
        default = [0] * cols
        rows = {}
        nxt = 0
        for bw, bl in body:
            parts = bl.split()
            if parts[0] == 'default':
                self.cells(bw, parts[1:], default, keys)
                continue
            if parts[0].endswith(':'):
                idx = self.val(parts[0][:-1], bw)
                parts = parts[1:]
            else:
                idx = nxt
            if idx in rows:
                raise PackError('%s: row %d given twice' % (bw, idx))
            rows[idx] = parts
            nxt = idx + 1
        n = self.val(opts['rows'], where) if 'rows' in opts else (max(rows) + 1 if rows else 0)
        if rows and max(rows) >= n:
            raise PackError('%s: row %d beyond rows=%d' % (where, max(rows), n))
        cells = []
        for r in range(n):
            row = list(default)
            if r in rows:
                self.cells(where, rows[r], row, keys)
            cells += row
        if 'split' in opts:        # [x, y] points: add points so no segment is longer than split
            most = self.val(opts['split'], where)
            pts, cells = list(zip(cells[0::cols], cells[1::cols])), []
            for i, (x, y) in enumerate(pts):
                if i:
                    px, py = pts[i - 1]
                    parts = max(1, -(-int(math.hypot(x - px, y - py)) // most))
                    for k in range(1, parts):
                        cells += [px + (x - px) * k // parts, py + (y - py) * k // parts]
                cells += [x, y]
            n = len(cells) // 2
        if 'shorts' in rest[1:]:
            self.put(rid, shorts_res(cells, rest[0], cols, n), where)
        else:
            self.put(rid, ints_res(n, cols, cells, rest[0]), where)

    def do_widgets(self, where, w, body):
        """Widget tree rows: [parent (not read by the code), first child, next sibling, 0, type]."""
        opts, rest = self.options(w[1:])
        rid = self.rid(rest[0], where)
        cols = self.val(opts['cols'], where)
        names = {}
        fixed_max = -1
        n = self.val(opts['rows'], where) if 'rows' in opts else 0
        if 'keys' in opts:          # own rows come after the interface's largest row number
            iface = opts['keys']
            fixed_max = max([self.c.value(q) for q in self.c.expr if q.startswith(iface + '.')
                             and self.c.value(q) < (n or 1 << 15)] + [-1])
        entries = []
        filler = 0
        for bw, bl in body:
            parts = bl.split()
            if parts[0] == 'default':
                filler = self.val(parts[1], bw)
                continue
            entries.append((bw, parts))
        nxt = fixed_max + 1
        for bw, parts in entries:          # names first, so children may be declared later
            name = parts[0]
            if name[0].islower():
                names[name] = nxt
                nxt += 1
            else:
                names[name] = self.val(name, bw)
        n = max([n, nxt] + [v + 1 for v in names.values()])
        table = [[-1, -1, -1, 0, filler] for _ in range(n)]
        seen = set()
        for bw, parts in entries:
            me = names[parts[0]]
            if me in seen:
                raise PackError('%s: widget %s given twice' % (bw, parts[0]))
            seen.add(me)
            table[me][4] = self.val(parts[1], bw)
            kids = []
            for k in parts[2:]:
                if k not in names:
                    raise PackError('%s: unknown child widget %s' % (bw, k))
                kids.append(names[k])
            if kids:
                table[me][1] = kids[0]
            for a, b in zip(kids, kids[1:] + [-1]):
                if table[a][0] != -1:
                    raise PackError('%s: widget row %d has two parents; give each parent its own row' % (bw, a))
                table[a][0] = me
                table[a][2] = b
        for name, v in names.items():
            if name[0].islower():
                self.c.add(name, str(v), None, where)
        cells = [x for row in table for x in row[:cols]]
        self.put(rid, ints_res(n, cols, cells, rest[0]), where)

    def do_menus(self, where, w, body):
        opts, rest = self.options(w[1:])
        mid, iid = self.rid(rest[0], where), self.rid(rest[1], where)
        mkeys = opts.get('keys', '').split(',')
        ikeys = opts.get('item-keys', '').split(',')
        mcols, icols = self.val(opts['cols'], where), self.val(opts['item-cols'], where)
        parent_col = self.val(opts['parent'], where, ikeys)
        n = self.val(opts['rows'], where)
        mdefault, idefault = [0] * mcols, [0] * icols
        menus, items, current = {}, [], None
        for bw, bl in body:
            parts = bl.split()
            if parts[0] == 'default':
                self.cells(bw, parts[1:], mdefault, mkeys)
            elif parts[0] == 'item-default':
                self.cells(bw, parts[1:], idefault, ikeys)
            elif parts[0] == 'menu':
                current = self.val(parts[1], bw)
                if not 0 <= current < n or current in menus:
                    raise PackError('%s: bad or repeated menu %s' % (bw, parts[1]))
                menus[current] = (bw, parts[2:])
            elif parts[0] == 'item':
                if current is None:
                    raise PackError('%s: item outside a menu' % bw)
                items.append((bw, current, parts[1:]))
            else:
                raise PackError('%s: expected menu or item' % bw)
        mcells = []
        for m in range(n):
            row = list(mdefault)
            if m in menus:
                self.cells(menus[m][0], menus[m][1], row, mkeys)
            mcells += row
        icells = []
        for bw, m, parts in items:
            row = list(idefault)
            self.cells(bw, parts, row, ikeys)
            row[parent_col] = m
            icells += row
        self.put(mid, ints_res(n, mcols, mcells, rest[0]), where)
        self.put(iid, ints_res(len(items), icols, icells, rest[1]), where)

    def do_replay(self, where, w, body):
        """A recorded ride as game3d.Bike.startRecording/record/stopRecording write it: a header of
        eight ints [mission, bike, rider, ticks, score, farthest jump, highest jump, version], then
        per input change the lean, digital and trick bytes, each followed by the ticks to the next
        entry, and at the tick end= the end marker (lean 0, digital 255, trick 255)."""
        opts, rest = self.options(w[1:])
        head = [self.val(opts.get(k, '0'), where) for k in ('mission', 'bike', 'rider', 'end')]
        data = struct.pack('>8i', *(head + [0, 0, 0, s32(0x80000001)]))
        last = 0
        for bw, bl in body + [(where, '%d 0 255 255' % head[3])]:
            tick, lean, digital, trick = [self.val(x, bw) for x in bl.split()]
            if data[32:] and tick <= last:
                raise PackError('%s: ticks must rise' % bw)
            while data[32:] and tick - last > 255:      # the recorder repeats an entry every 255 ticks
                data += bytes([255]) + data[-3:]
                last += 255
            if data[32:]:
                data += bytes([tick - last])
            data += bytes([lean & 255, digital & 255, trick & 255])
            last = tick
        self.put(self.rid(rest[0], where), bytes_res(data, rest[0]), where)

    def do_generate(self, where, w, line):
        rid = self.rid(w[1], where)
        if w[2] == 'sine':        # FM.sin: a quarter turn, 1024 steps per turn, 1.0 = 1024
            cells = [int(round(math.sin(i * 2 * math.pi / 1024) * 1024)) for i in range(257)]
        elif w[2] == 'atan':      # FM.atan2: atan(i/16) in 1024 steps per turn
            cells = [int(round(math.atan(i / 16.0) * 1024 / (2 * math.pi))) for i in range(257)]
        else:
            raise PackError('%s: unknown table %s' % (where, w[2]))
        self.put(rid, shorts_res(cells, w[1]), where)

    def do_bytes(self, where, w, line):
        data = [self.val(x, where) & 255 for x in w[2:]]
        self.put(self.rid(w[1], where), bytes_res(data, w[1]), where)

    def do_same(self, where, w, line):
        src = self.rid(w[1], where)
        if src not in self.res:
            raise PackError('%s: %s is not defined above' % (where, w[1]))
        for x in w[2:]:
            self.put(self.rid(x, where), self.res[src], where)

    def do_texture(self, where, w, line):
        size = re.match(r'(\d+)x(\d+)$', w[2])
        if not size:
            raise PackError('%s: size must be WxH' % where)
        colour = None if w[3] == 'auto' else self.val(w[3], where) & 0xFFFFFFFF
        spec = (int(size.group(1)), int(size.group(2)), colour)
        if w[1] == 'default':
            self.tex_default = spec
        else:
            rid = self.rid(w[1], where)
            if rid in self.textures:
                raise PackError('%s: texture %s given twice' % (where, w[1]))
            self.textures[rid] = spec

    def do_sound(self, where, w, line):
        self.sounds[self.rid(w[1], where)] = self.val(w[2], where)

    def do_language(self, where, w, line):
        self.languages.append((self.val(w[1], where), self.rid(w[2], where), w[3]))

    def do_text(self, where, w, line):
        pattern = line.split(None, 2)[2] if len(w) > 2 else ''
        if w[1] == 'default':
            self.text_default = pattern
        else:
            sid = self.val(w[1], where)
            if sid in self.texts:
                raise PackError('%s: text %s given twice' % (where, w[1]))
            self.texts[sid] = pattern

    # -- assembly -------------------------------------------------------------------------------

    def build_texts(self):
        count = self.val('STRING_COUNT', 'Strings.java')
        names = {}
        for q in self.c.expr:
            if q.startswith('Strings.IDS_'):
                v = self.c.value(q)
                if 0 <= v < count:
                    names.setdefault(v, q.split('.')[1])
        missing = [i for i in range(count) if i not in names]
        if missing:
            raise PackError('Strings.java has no name for ids %s' % missing)
        for sid in self.texts:
            if not 0 <= sid < count:
                raise PackError('text id %d out of range' % sid)
        for index, rid, tag in self.languages:
            body = struct.pack('>h', count)
            for i in range(count):
                pattern = self.texts.get(i, self.text_default)
                body += java_utf(pattern.replace('{name}', names[i]).replace('{lang}', tag))
            self.put(rid, bytes_res(body, 'texts ' + tag), 'texts')

    def build(self, outdir):
        self.load()
        self.build_texts()
        raw_by_id = {}
        for name, rid in self.raw_ids.items():
            m = re.match(r'r(\d+)_bin$', name)
            if m:
                raw_by_id[int(m.group(1))] = name
        sound_names = {int(n[1:]): n for n in self.raw_ids if re.match(r'r\d+$', n)}
        for rid, spec in self.textures.items():
            w, h, colour = spec
            self.put(rid, texture_res(w, h, colour if colour is not None else auto_colour(rid), 'texture'), 'textures')
        for rid in raw_by_id:      # every other single file is a plain texture
            if rid not in self.res:
                w, h, colour = self.tex_default
                self.res[rid] = texture_res(w, h, colour if colour is not None else auto_colour(rid), 'texture')
        for rid in self.g0:
            if rid not in self.res:
                raise PackError('startup pack member %d is not defined' % rid)
            if rid in raw_by_id:
                raise PackError('startup pack member %d also has a single file' % rid)
        for rid in self.sounds:
            if rid not in sound_names:
                raise PackError('R.raw has no sound file r%d' % rid)

        files = {}
        # single files
        for rid, name in raw_by_id.items():
            files[name] = self.res[rid].entry()
        for rid, hz in self.sounds.items():
            files[sound_names[rid]] = wav_tone(hz)
        # startup pack and the index that /res.bin repeats as resource 0
        index = struct.pack('>H', len(self.g0)) + struct.pack('>%dh' % len(self.g0), *self.g0)
        files['g0_bin'] = index + b''.join(self.res[rid].entry() for rid in self.g0)
        files['res_bin'] = struct.pack('>hH', self.count, T_SUBPACK) + index
        # chunks: ids 1 .. count-1
        entries = []
        for rid in range(1, self.count):
            if rid in self.g0:
                entries.append(struct.pack('>H', F_PACKED | 0))
            elif rid in raw_by_id:
                entries.append(struct.pack('>H', F_EXTERNAL | self.res[rid].kind))
            elif rid in self.res:
                entries.append(self.res[rid].entry())
            else:
                entries.append(bytes_res(b'', 'empty').entry())
        per = -(-len(entries) // NUM_CHUNKS)
        for c in range(NUM_CHUNKS):
            part = entries[c * per:(c + 1) * per]
            files['c%d_bin' % c] = struct.pack('>H', len(part)) + b''.join(part)
        unknown = [n for n in files if n not in self.raw_ids]
        if unknown:
            raise PackError('R.raw has no entry for %s' % unknown)

        raw_dir = os.path.join(outdir, 'raw')
        val_dir = os.path.join(outdir, 'values')
        os.makedirs(raw_dir, exist_ok=True)
        os.makedirs(val_dir, exist_ok=True)
        for old in os.listdir(raw_dir):
            os.remove(os.path.join(raw_dir, old))
        for name, data in files.items():
            with open(os.path.join(raw_dir, name), 'wb') as f:
                f.write(data)
        xml = ['<?xml version="1.0" encoding="utf-8"?>',
               '<!-- Generated by src/main/pack/build_pack.py: keeps the raw ids R.java gives. -->',
               '<resources>']
        for name in sorted(files, key=lambda n: self.raw_ids[n]):
            xml.append('    <public type="raw" name="%s" id="0x%08x"/>' % (name, self.raw_ids[name]))
        xml.append('</resources>')
        with open(os.path.join(val_dir, 'public_raw.xml'), 'w', encoding='utf-8') as f:
            f.write('\n'.join(xml) + '\n')
        return files


def main(argv):
    if len(argv) != 2:
        sys.stderr.write('usage: python3 src/main/pack/build_pack.py <outdir>\n')
        return 2
    root = os.path.normpath(os.path.join(HERE, '..', '..', '..'))
    try:
        files = Builder(root).build(argv[1])
    except PackError as e:
        sys.stderr.write('build_pack: %s\n' % e)
        return 1
    print('build_pack: %d raw files, %d bytes, in %s' % (len(files), sum(map(len, files.values())), argv[1]))
    return 0


if __name__ == '__main__':
    sys.exit(main(sys.argv))
