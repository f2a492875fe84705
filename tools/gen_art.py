#!/usr/bin/env python3
"""Writes the blank placeholder art the game loads: flat-colour PNG sheets with their .sprite
animation data (TileMapLoader format 33), the two bitmap fonts (/r23), the slot link tables (/r24)
and silent sounds (/r4), all under src/main/resources.  Run: python3 tools/gen_art.py"""
import os
import struct
import zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def write(folder, name, data):
    path = os.path.join(RES, folder)
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, name), 'wb') as f:
        f.write(data)


# ---------------------------------------------------------------- PNG
def png(w, h, boxes):
    """boxes: (x, y, w, h, rgb, alpha, hollow); later boxes paint over earlier ones."""
    px = bytearray(w * h * 4)
    for (bx, by, bw, bh, rgb, alpha, hollow) in boxes:
        for y in range(by, by + bh):
            for x in range(bx, bx + bw):
                edge = x < bx + 2 or y < by + 2 or x >= bx + bw - 2 or y >= by + bh - 2
                if hollow and not edge:
                    continue
                c = rgb if not edge or hollow else shade(rgb, 60)
                px[(y * w + x) * 4:(y * w + x) * 4 + 4] = bytes(((c >> 16) & 255, (c >> 8) & 255, c & 255, alpha))
    raw = b''.join(b'\0' + bytes(px[y * w * 4:(y + 1) * w * 4]) for y in range(h))

    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def shade(rgb, percent):
    return sum(min(255, ((rgb >> s) & 255) * percent // 100) << s for s in (16, 8, 0))


def strip(folder, sid, cells, cw, ch, rgb):
    """A png-only strip of equal cells in one row (digit fonts, plain images)."""
    write(folder, '%d.png' % sid,
          png(cells * cw, ch, [(i * cw, 0, cw, ch, shade(rgb, 70 + 30 * (i % 2)), 255, False) for i in range(cells)]))


# ---------------------------------------------------------------- sprite sets
class Set:
    """Tiles are laid out in one row of the sheet; a group draws parts (tile, dx, dy, transform) and
    carries rects (rect 0 = touch / hit / collision box) and points; an action lists groups."""

    def __init__(self, rgb):
        self.rgb, self.tiles, self.boxes, self.groups, self.actions = rgb, [], [], [], []

    def tile(self, w, h, rgb=None, hollow=False, alpha=255, mark=None):
        x = sum(t[2] for t in self.tiles)
        rgb = self.rgb if rgb is None else rgb
        self.tiles.append((x, 0, w, h))
        self.boxes.append((x, 0, w, h, rgb, alpha, hollow))
        if mark is not None:  # a light band on the facing side: 0 down, 1 left, 2 up, 3 right
            self.boxes.append(((x, x, x, x + w - 4)[mark], (h - 4, 0, 0, 0)[mark],
                               (w, 4, w, 4)[mark], (4, h, 4, h)[mark], shade(rgb, 160), 255, False))
        return len(self.tiles) - 1

    def group(self, parts, rects=(), points=()):
        tl = self.tiles
        top = min(p[2] for p in parts)
        bottom = max(p[2] + tl[p[0]][3] for p in parts)
        left = min(p[1] for p in parts)
        right = max(p[1] + tl[p[0]][2] for p in parts)
        self.groups.append(([tuple(p) + (0,) * (4 - len(p)) for p in parts], list(rects), list(points),
                            (top, bottom, left, right)))
        return len(self.groups) - 1

    def action(self, frames, transform=0):
        self.actions.append((list(frames), transform))

    def data(self):
        ints = lambda *v: struct.pack('>%di' % len(v), *v)
        out = [ints(0), b'\x21\x00', ints(len(self.tiles))] + [ints(*t) for t in self.tiles]
        out.append(ints(len(self.groups)))
        for parts, rects, points, head in self.groups:
            out.append(ints(len(parts), len(rects), len(points), *head))
            out += [ints(*v) for v in parts + rects + points]
        out.append(ints(len(self.actions)))
        for frames, transform in self.actions:
            out += [ints(len(frames)), b'\x00', ints(transform, *frames)]
        return b''.join(out)

    def save(self, folder, sid):
        w = sum(t[2] for t in self.tiles)
        h = max(t[3] for t in self.tiles)
        write(folder, '%s.png' % sid, png(w, h, self.boxes))
        write(folder, '%s.sprite' % sid, self.data())


def simple(folder, sid, n, w, h, dx, dy, rgb, hollow=False, frames=1, rect=True):
    """n groups of one w x h tile each at (dx, dy) with rect 0 on it; action k plays group k."""
    s = Set(rgb)
    for k in range(n):
        t = s.tile(w, h, shade(rgb, 60 + 80 * k // max(1, n - 1)), hollow)
        s.group([(t, dx, dy)], [(dx, dy, w, h)] if rect else ())
    for k in range(n):
        s.action([k] * frames)
    s.save(folder, sid)


def digits(folder, sid, n, w, h, rgb):
    """Digit groups 0..n-1 for Board.drawGroup: part at (0,0), bounds = the cell."""
    simple(folder, sid, n, w, h, 0, 0, rgb, rect=False)


def animated(folder, sid, nactions, nframes, w, h, dx, dy, rgb, hollow=False):
    """nframes groups (shades of one tile, rect 0 on each); every action plays all of them."""
    s = Set(rgb)
    for f in range(nframes):
        t = s.tile(w, h, shade(rgb, 70 + 60 * f // max(1, nframes - 1)), hollow)
        s.group([(t, dx, dy)], [(dx, dy, w, h)])
    for a in range(nactions):
        s.action(range(nframes))
    s.save(folder, sid)


def walker(folder, sid, rgb, rows):
    """A 16x24 actor standing on (0,0), action = row * 4 + dir (dir 0 down, 1 left, 2 up, 3 right).
    rows: list of (frames, kind) with kind 'body' (rect 0 = body), 'hit' (rect 0 = reach in front,
    only on the middle frame), 'area' (rect 0 = 48x48 round the actor on every frame) or 'burst' (the
    area rect on the middle frame only: one hit per play)."""
    s = Set(rgb)
    body = (-8, -24, 16, 24)
    reach = [(-12, -24, 24, 44), (-28, -24, 36, 24), (-12, -44, 24, 44), (-8, -24, 36, 24)]
    kinds = {}
    for kind, col in (('body', rgb), ('hit', 0xD04030), ('area', 0xE0C030), ('burst', 0xE0C030)):
        if kind == 'burst' and 'burst' not in [k for f, k in rows]:
            continue
        for d in range(4):
            t = s.tile(16, 24, col, mark=d)
            rect = {'body': body, 'hit': reach[d], 'area': (-24, -36, 48, 48), 'burst': (-24, -36, 48, 48)}[kind]
            kinds[kind, d] = (s.group([(t, -8, -24)], [rect]), s.group([(t, -8, -24)]))
    for frames, kind in rows:
        for d in range(4):
            with_rect, plain = kinds[kind, d]
            if kind in ('hit', 'burst'):
                s.action([plain] * (frames // 2) + [with_rect] + [plain] * (frames - frames // 2 - 1))
            else:
                s.action([with_rect] * frames)
    s.save(folder, sid)


def sprites():
    # /r0 exit background, /r1 start-up and HUD
    write('r0', 'last.png', png(240, 320, [(0, 0, 240, 320, 0x202840, 255, False)]))
    animated('r1', 'sound', 1, 2, 32, 32, -16, -48, 0x40A0E0)
    simple('r1', 5003001, 12, 30, 16, -15, -8, 0x3060C0)  # key labels: action 2n off, 2n+1 on
    simple('r1', 108001, 1, 40, 14, -20, 0, 0x808080)
    simple('r1', 100002, 18, 64, 16, -32, -16, 0xC0A040)
    simple('r1', 100003, 1, 72, 18, -36, -17, 0xFFE060, hollow=True)
    simple('r1', 100004, 1, 10, 10, 0, 0, 0xC0A060)
    animated('r1', 100005, 1, 2, 8, 8, -4, -8, 0xFFE060)
    strip('r1', 100001, 1, 16, 16, 0x606060)
    simple('r1', 103001, 2, 12, 12, -6, -12, 0xE0C000)
    s = Set(0xC02020)  # 103002 enemy HP bar: 0 frame, 1 elite fill, 2 normal fill
    for k, (rgb, hollow) in enumerate(((0x202020, True), (0xE08000, False), (0xC02020, False))):
        s.group([(s.tile(24, 4, rgb, hollow), 0, 0)], [(0, 0, 24, 4)])
        s.action([k])
    s.save('r1', 103002)
    simple('r1', 109004, 2, 16, 16, -8, -8, 0x8080C0)
    simple('r1', 5003003, 5, 48, 16, -24, -8, 0x4080A0)
    simple('r1', 5003004, 4, 60, 16, -30, -8, 0x4080A0)
    simple('r1', 5003007, 8, 48, 16, -24, -8, 0x40A080)
    simple('r1', 5010001, 8, 12, 12, -6, -40, 0xE0E040)
    simple('r1', 5010002, 8, 12, 12, -6, -40, 0x40E0E0)
    s = Set(0x30C030)  # 5010004 map icons 0..10, arrows 11 up, 12 down, 13 left, 14 right
    for k in range(11):
        s.group([(s.tile(6, 6, shade(0x30C030, 60 + 8 * k)), -3, -3)], [(-3, -3, 6, 6)])
    for (w, h, dx, dy) in ((20, 12, -10, 0), (20, 12, -10, -12), (12, 20, 0, -10), (12, 20, -12, -10)):
        s.group([(s.tile(w, h, 0x30C030), dx, dy)], [(dx, dy, w, h)])
    for k in range(15):
        s.action([k, k])
    s.save('r1', 5010004)
    simple('r1', 5010005, 4, 16, 16, -16, -8, 0x30A0C0)
    simple('r1', 5010006, 1, 20, 16, -20, -8, 0x30A0C0)
    animated('r1', 5010008, 4, 2, 16, 16, -8, -8, 0xFF8000, hollow=True)
    # /r2 title menu
    simple('r2', 200000, 1, 200, 80, -100, -80, 0x604020)
    simple('r2', 200001, 1, 160, 24, -80, 40, 0x806030)
    animated('r2', 200101, 1, 2, 72, 20, -36, -18, 0xFFE060, hollow=True)
    simple('r2', 200102, 1, 16, 16, -8, -8, 0x806030)
    # /r6 hero: rows 0-11 of Hero.applyFacing
    walker('r6', 600001, 0x30A050, [(4, 'body'), (4, 'body')] + [(5, 'hit')] * 4
           + [(4, 'body')] * 3 + [(12, 'burst'), (12, 'area'), (24, 'area')])
    # /r9 map objects and weather
    for sid, w, h, rgb in ((900001, 16, 16, 0xA07020), (900002, 32, 16, 0x707070), (900003, 32, 32, 0x8040C0),
                           (900004, 16, 16, 0x40A0A0), (900005, 16, 16, 0xA0A040), (900006, 24, 24, 0x806040)):
        simple('r9', sid, 3, w, h, -w // 2, -h, rgb, frames=3)
    s = Set(0x80B0FF)  # 909001 rain: 0-2 falling drops, 3-4 splashes
    for k in range(5):
        w, h = (2, 8) if k < 3 else (6, 2)
        t = s.tile(w, h, 0x80B0FF, alpha=160)
        s.group([(t, -w // 2, -h)], [(-w // 2, -h, w, h)])
        s.action([k] * 3)
    s.save('r9', 909001)
    s = Set(0xFFF0A0)  # 909002 light over the top of the view
    s.group([(s.tile(240, 40, 0xFFF0A0, alpha=80), 0, 0)], [(0, 0, 240, 40)])
    s.action([0])
    s.save('r9', 909002)
    s = Set(0xE0E0E0)  # 909003 cloud pairs: 0-10 leading, 11-21 trailing
    lead, trail = s.tile(48, 16, 0xE0E0E0, alpha=140), s.tile(32, 12, 0xC0C0C0, alpha=140)
    for k in range(22):
        w = 48 if k < 11 else 32
        s.group([(lead if k < 11 else trail, -w // 2, -8)], [(-w // 2, -8, w, 12)])
        s.action([k])
    s.save('r9', 909003)
    # /r10 effects: 4 actions (size class) x 4 frames, rect 0 on every frame
    for sid in list(range(1007001, 1007012)) + [1002003, 1000010]:
        animated('r10', sid, 4, 4, 32, 32, -16, -32, 0xE00050 | (sid % 12) * 20 << 8, hollow=True)
    animated('r10', 1003001, 3, 2, 8, 8, -4, -8, 0xFFFF40)
    animated('r10', 1100011, 1, 4, 16, 16, -8, -16, 0xFFFFFF, hollow=True)  # skill ready, over the icon
    s = Set(0x000000)
    s.group([(s.tile(16, 6, 0x000000, alpha=90), -8, -3)])
    s.action([0])
    s.save('r10', 1100010)
    simple('r11', 701001, 1, 16, 16, -8, -8, 0x606060)
    # /r12 bars, battle HUD, function ring, online-time reward
    s = Set(0x40C040)  # 1201001 loading bar: 0 frame, 1 fill (createPart(1) = bar)
    s.group([(s.tile(124, 12, 0xC0C0C0, True), -62, -6)])
    s.group([(s.tile(120, 8, 0x40C040), -60, -4)])
    s.action([0])
    s.action([1])
    s.save('r12', 1201001)
    s = Set(0x303030)  # 1202001 battle panel at (5,5): 0 panel, 1 HP fill, 2 MP fill
    for rgb, w, h, dx, dy in ((0x303030, 100, 24, 0, 0), (0xD03030, 80, 6, 16, 4), (0x3050D0, 80, 6, 16, 14)):
        s.group([(s.tile(w, h, rgb), dx, dy)])
        s.action([len(s.groups) - 1])
    s.save('r12', 1202001)
    s = Set(0x303030)  # 1202002 action 0: five battle slots at (0,320); action 1: three quick slots
    slots = [(38 + 34 * i, -30, 24, 24) for i in range(5)]
    s.group([(s.tile(180, 32, 0x303030, alpha=200), 30, -34)], slots, [(x + 12, y + 20) for x, y, w, h in slots])
    quick = [(-52 + 40 * i, -12, 24, 24) for i in range(3)]
    s.group([(s.tile(120, 40, 0x404040), -60, -20)], quick, [(x + 12, y + 20) for x, y, w, h in quick])
    s.action([0])
    s.action([1])
    s.save('r12', 1202002)
    simple('r12', 1202003, 5, 24, 24, -12, -20, 0xA0A0A0, hollow=True)
    animated('r12', 1299001, 5, 2, 40, 40, -20, -20, 0xFFE060, hollow=True)
    for i in range(5):
        strip('r12', 1299010 + i, 1, 32, 32, shade(0x6080C0, 60 + 20 * i))
    digits('r12', 1200001, 11, 6, 8, 0xFFFFFF)
    simple('r12', 1200002, 1, 40, 10, 0, -10, 0x80C0FF)
    # /r16 screens
    s = Set(0xC0A060)  # 5005001 panels by level 0..13, rect 0 = content area; 11-13 list rows
    panel, row = s.tile(176, 208, 0xC0A060, True), s.tile(160, 20, 0x806040, True)
    for k in range(14):
        if k < 11:
            s.group([(panel, 0, 0)], [(8, 24, 160, 160)])
        else:
            s.group([(row, -80, -2)], [(-80, -2, 160, 20)])
        s.action([k])
    s.save('r16', 5005001)
    s = Set(0x40C040)  # 1600001 exp bar: 0 back, 1 fill
    s.group([(s.tile(100, 6, 0x303030), -50, 0)])
    s.group([(s.tile(98, 4, 0x40C040), -49, 1)])
    s.action([0])
    s.action([1])
    s.save('r16', 1600001)
    s = Set(0xC08040)  # 1600002 skill tab pages 0..2
    for k in range(3):
        s.group([(s.tile(35, 18, 0xC08040, True), 7 + 35 * k, 50)])
        s.action([k])
    s.save('r16', 1600002)
    simple('r16', 5005002, 6, 32, 16, 0, -8, 0x8060C0)
    simple('r16', 310004, 1, 120, 16, 0, 0, 0x304060)
    animated('r16', 310005, 1, 2, 120, 16, 0, 0, 0xFFE060, hollow=True)
    animated('r16', 310003, 1, 2, 22, 22, -11, -11, 0xFF8000, hollow=True)
    s = Set(0x6080A0)  # 5004004 bag tabs 0..6, highlighted 7..13
    for k in range(14):
        s.group([(s.tile(24, 16, 0x6080A0 if k < 7 else 0xFFE060, k >= 7), 0, 0)], [(0, 0, 24, 16)])
        s.action([k])
    s.save('r16', 5004004)
    simple('r16', 310015, 1, 60, 14, 0, -14, 0xC0A000)
    simple('r16', 5004003, 4, 160, 20, -80, -2, 0x806040, hollow=True)
    simple('r16', 5004013, 32, 16, 16, -8, -16, 0x8040C0)
    simple('r16', 5004015, 32, 16, 16, -8, -16, 0x40A080)
    simple('r16', 5004017, 1, 100, 16, -50, -8, 0x806040)
    simple('r16', 5004018, 2, 120, 20, -60, -10, 0x806040)
    simple('r16', 5004020, 1, 160, 24, -80, 0, 0x806040, hollow=True)
    simple('r16', 5004021, 1, 40, 32, 0, -32, 0x604020)
    strip('r16', 310008, 12, 6, 8, 0xFFFFFF)
    strip('r16', 310013, 10, 6, 8, 0xFFE060)
    strip('r16', 5004007, 10, 6, 8, 0xFFFFFF)
    strip('r16', 5004006, 1, 8, 8, 0xE0A000)
    strip('r16', 5004019, 1, 8, 8, 0xFFE060)
    strip('r16', 5004022, 1, 96, 20, 0xC0A040)
    for sid in (5004005, 5004009):
        strip('r16', sid, 1, 16, 16, 0x808080)
    # /r20 portrait: action 0 left edge, action 1 right edge (mirrored)
    s = Set(0xD0A080)
    s.group([(s.tile(64, 80, 0xD0A080, mark=3), 0, -80)])
    s.action([0])
    s.action([0], 2)
    s.save('r20', 2000001)
    # /r21 damage numbers (nine styles) and the combo label and digits
    for i in range(9):
        digits('r21', 2101001 + i, 10, 7, 9, 0xFF4020 + 0x1400 * i)
    simple('r21', 2110001, 1, 40, 12, 0, 0, 0xFFC040)
    digits('r21', 2110002, 10, 8, 10, 0xFFC040)
    # /r22 pointers
    simple('r22', 2200001, 1, 16, 16, -8, -8, 0xFFE060)
    animated('r22', 2200002, 1, 2, 8, 8, -4, 0, 0xFFE060)
    strip('r22', 2200003, 1, 16, 16, 0xFFE060)
    # /r25 NPC (0-3 stand, 4-7 walk) and two enemy kinds (rows idle, walk, attack, 24)
    walker('r25', 2500001, 0x4060E0, [(4, 'body'), (4, 'body')])
    walker('r25', 2500101, 0xC04040, [(4, 'body'), (4, 'body'), (3, 'hit'), (4, 'body')])
    walker('r25', 2500102, 0x904090, [(4, 'body'), (4, 'body'), (3, 'hit'), (4, 'body')])


# ---------------------------------------------------------------- fonts, links, sounds
def font(name, height, full, half):
    """BitmapFont: height, full width, half width, bit depth 4 (1 bit/pixel), then the glyphs: only
    the blank space; every other character falls back to the device font."""
    glyph = struct.pack('>H', 32) + bytes((height * half >> 3) + 1)
    write('r23', name, struct.pack('>5i', height, full, half, 4, 1) + glyph)


def links(name, slots):
    """SlotTable: short count, int start key, then per slot key, up, down, left, right, x, y."""
    write('r24', name, struct.pack('>hi', len(slots), 1) + b''.join(struct.pack('>7i', *s) for s in slots))


def midi(name):
    track = b'\x00\xff\x51\x03\x07\xa1\x20' + b'\x83\x00\xff\x2f\x00'  # tempo, end after 384 ticks
    write('r4', name, b'MThd' + struct.pack('>ihhh', 6, 0, 1, 96) + b'MTrk' + struct.pack('>i', len(track)) + track)


def wav(name, samples=400):
    fmt = struct.pack('<hhiihh', 1, 1, 8000, 8000, 1, 8)
    write('r4', name, b'RIFF' + struct.pack('<i', 36 + samples) + b'WAVEfmt ' + struct.pack('<i', 16) + fmt
          + b'data' + struct.pack('<i', samples) + b'\x80' * samples)


def main():
    sprites()
    font('143semb.ld', 14, 14, 7)
    font('92semb.ld', 12, 12, 6)
    links('linkarm.lk', [(k, k - 1, (k + 1) % 6, 0, 0, 30, 50 + 28 * (k - 1)) for k in range(1, 6)])
    for name in ('linkskilla.lk', 'linkskillb.lk'):
        links(name, [(1, 0, 0, 0, 2, 40, 110), (2, 0, 0, 1, 0, 80, 110)])
    for name in ('menu.mid', 's1.mid', 'S3.mid', 's4.mid', 'fighting.mid', 'die.mid'):
        midi(name)
    for k in range(1, 5):
        wav('%d.wav' % k)


if __name__ == '__main__':
    main()
