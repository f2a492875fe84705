#!/usr/bin/env python3
"""Writes the world data: the map cells /r5 (m<x>_<y>.gdf, their tile layers and the tile set),
their object files /r3 and the dialogue file /r13, in the layouts GameEngine.loadMap, MapData.load
and StageMenu.loadStageList read.  Run: python3 tools/gen_maps.py

Cell (1,2) is where a new game starts: the hero at entry 1, the village head (NPC key 1, talk
script 2001, tasks), a save point, the story trigger (script 3001 over the whole screen), a portal
to cell (1,3), a chest, a switcher, a lever and a shelter.  Cell (1,3): two bandits on patrol, a
gate that moves the walk region on past it for good (the hero cannot cross back: the region's left
edge stops him at the gate), and a portal back on each side of it."""
import struct

from gen_art import png, write


def h(*v):
    return struct.pack('>%dh' % len(v), *v)


def b(*v):
    return struct.pack('>%db' % len(v), *v)


def i(*v):
    return struct.pack('>%di' % len(v), *v)


def z(v):
    return b'\1' if v else b'\0'


def utf(s):
    e = s.encode('utf-8')
    return h(len(e)) + e


def tiles(colours):
    """A row of flat 16x16 tiles."""
    return png(16 * len(colours), 16, [(16 * k, 0, 16, 16, c, 255, False) for k, c in enumerate(colours)])


# ---------------------------------------------------------------- tile layers (TileMapLoader)
def layers(rows):
    """rows: '#' wall, '.' floor.  Layer 0: tile 2 (wall) or 1 (floor); layer 1: cell type 1 or 0."""
    out = h(2, len(rows), len(rows[0]))
    out += b''.join(h(*[2 if ch == '#' else 1 for ch in r]) for r in rows)
    out += b''.join(h(*[1 if ch == '#' else 0 for ch in r]) for r in rows)
    return out


def room(cols, nrows, walls):
    """A walled room; walls: (col, row, cols, rows) blocks inside it."""
    g = [['#' if c in (0, cols - 1) or r in (0, nrows - 1) else '.' for c in range(cols)] for r in range(nrows)]
    for (c0, r0, cw, rh) in walls:
        for r in range(r0, r0 + rh):
            for c in range(c0, c0 + cw):
                g[r][c] = '#'
    return [''.join(r) for r in g]


# ---------------------------------------------------------------- .gdf (GameEngine.loadMap)
def npc(key, sprite, waypoints, type2, script, label, shadow=True, tier=0, patrol=1, step=1):
    """Npc.readState; waypoints (x, y, pause ticks)."""
    return (h(key) + i(sprite) + b(-1) + z(shadow) + b(tier, type2) + i(script) + b(patrol)
            + h(len(waypoints)) + b''.join(h(*w) for w in waypoints) + utf(label) + z(True) + h(0) + b(step))


def enemy(key, waypoints, attack_range, respawn=200, patrol=1):
    """Enemy.readFrom: key = EnemyData key (item.itemId, the kill objective's id) = profile id."""
    return (h(key) + b(0) + i(0) + b(patrol) + h(len(waypoints)) + b''.join(h(*w) for w in waypoints)
            + z(True) + h(0) + h(key) + h(respawn) + h(attack_range) + b(0) + h(0))


def gdf(tiles, layer_file, dialogue, objects, region, levels, entry, npcs, enemies, weather):
    return (h(1) + utf(tiles) + utf(layer_file) + h(0, 0)       # header: no overlay rows
            + h(1) + utf(dialogue) + utf(objects)                 # names
            + h(*region) + h(*levels)                             # MapHeader
            + h(0)                                                # no level type
            + h(1) + h(entry)                                     # the hero, placed at entry
            + h(len(npcs)) + b''.join(npcs)
            + h(len(enemies)) + b''.join(enemies)
            + h(len(weather)) + b''.join(utf(n) for n in weather))


# ---------------------------------------------------------------- /r3 objects (MapData.load)
def area(key, crossing=False, left=True, right=True, top=True, bottom=True, screen=False):
    """AreaTrigger: a sensing area (its rectangle comes from the object that uses it)."""
    return h(key) + z(crossing) + z(left) + z(right) + z(top) + z(bottom) + z(screen)


def base(key, sprite, x, y, mode=2, active=True):
    """MapObject.load; mode 1 front / 2 active / 3 back draw list, 0 none."""
    return h(key) + i(sprite) + h(0) + z(active) + b(mode) + h(0) + h(x, y)


def objects(entries, areas, conditions, turrets, gates, portals, switchers, levers, shelters):
    """entries: (id, x, y, direction 1 up 2 down 3 left 4 right); no doors."""
    out = h(0) + h(len(areas)) + b''.join(areas)
    out += h(len(entries)) + b''.join(h(k, x, y) + b(d) for (k, x, y, d) in entries)
    out += h(len(conditions)) + b''.join(h(*c) for c in conditions)
    for part in (turrets, gates, portals, switchers, levers, shelters):
        out += h(len(part)) + b''.join(part)
    return out


def portal(key, x, y, cell, entry, area_id, script=0, label='null', mode=2):
    """Portal: to cell (x, y) at that cell's entry, sensing with area_id; a script > 0 runs instead.
    Each portal needs an area of its own: it moves that area onto itself every frame."""
    return base(key, 900003, x, y, mode) + b(*cell) + h(entry, area_id) + i(script) + utf(label)


def main():
    write('r5', 't1.png', tiles([0x6a8a4a, 0x5a5046]))

    # cell (1,2): 32 x 26 tiles, the village
    write('r5', 'm1_2.map', layers(room(32, 26, [(4, 4, 4, 3), (20, 14, 3, 5)])))
    write('r5', 'm1_2.gdf', gdf('t1.png', 'm1_2.map', 'd1.dlg', 'm1_2.obj', (0, 0, 0, 0), (1, 1), 1,
                                [npc(1, 2500001, [(120, 120, 20), (180, 120, 20)], 2, 2001, '村长', tier=1),
                                 npc(2, 2500001, [(60, 250, 0)], 3, 0, '存档')],
                                [], ['guang']))
    write('r3', 'm1_2.obj', objects(
        [(1, 150, 170, 1), (3, 456, 208, 3)],
        [area(1), area(2, screen=True)],
        [],
        [base(1, 900001, 100, 300) + i(11)],
        [],
        [portal(1, 488, 216, (1, 3), 2, 1, label='山道'),
         portal(2, 150, 170, (1, 2), 0, 2, script=3001, mode=0)],
        [base(1, 900004, 300, 100) + z(False)],
        [base(1, 900005, 320, 100, mode=0) + h(20, 6)],
        [base(1, 900006, 248, 280) + h(2) + z(True) + h(3, 0) + z(False)]))

    # cell (1,3): 48 x 24 tiles, the road; the walk region 0..400 moves to 352..752 past the gate
    write('r5', 'm1_3.map', layers(room(48, 24, [(12, 6, 2, 6), (28, 14, 4, 2)])))
    write('r5', 'm1_3.gdf', gdf('t1.png', 'm1_3.map', 'd1.dlg', 'm1_3.obj', (0, 0, 400, 0), (1, 3), 2,
                                [],
                                [enemy(1, [(200, 100, 30), (300, 100, 30)], 48),
                                 enemy(2, [(300, 320, 40), (340, 340, 40)], 48)],
                                ['yu', 'yun']))
    write('r3', 'm1_3.obj', objects(
        [(2, 56, 200, 4)],
        [area(1), area(2, crossing=True, right=False, top=False, bottom=False), area(3)],
        [],
        [],
        [base(1, 0, 360, 16, mode=0) + h(352, 2, 376, 368)],
        [portal(1, 24, 200, (1, 2), 3, 1, label='村庄'), portal(2, 728, 200, (1, 2), 3, 3, label='村庄')],
        [], [], []))

    # dialogue: id, lines, portrait, frame, side, flipped
    lines = {101: ['少侠醒了？', '村外山贼作乱，', '伤了好几个村民。', '村长正在找你。'],
             102: ['最近村外不太平，', '山贼常在山道出没。', '出门小心，', '多带些金创药。'],
             103: ['山贼就在村外，', '打败三个再回来找我。'],
             104: ['干得好！', '这是给你的谢礼。'],
             105: ['兽皮两张，', '拜托了。'],
             106: ['正是我要的兽皮，', '多谢！']}
    out = h(len(lines))
    for k in sorted(lines):
        out += h(k) + h(len(lines[k])) + b''.join(utf(s) for s in lines[k]) + i(2000001) + b(0) + utf('left') + z(False)
    write('r13', 'd1.dlg', out)


if __name__ == '__main__':
    main()
