#!/usr/bin/env python3
# Stand-in for the HH42A thermometer ("pod"), a device these machines lack. It is not the device:
# it opens a pseudo-terminal, links PORT (e.g. /dev/ttyUSB40) to it so the program's serial code
# finds and opens it, and answers the single-byte commands that app.pod.PodConnection sends.
#
# usage: python3 stubs/hh42a_pod.py PORT SERIAL PARTNO [--variant SS|EN] [--cal DATE] [--due DATE]
import argparse
import os
import pty
import signal
import sys
import tty

parser = argparse.ArgumentParser()
parser.add_argument("port")
parser.add_argument("serial")
parser.add_argument("partno")
parser.add_argument("--variant", choices=["SS", "EN"], default="")
parser.add_argument("--cal", default="2018-01-15")
parser.add_argument("--due", default="2019-01-15")
args = parser.parse_args()

master, slave = pty.openpty()
tty.setraw(slave)
# The slave stays open here, so the master never reads EIO while no program has the port open.
if os.path.lexists(args.port):
    os.remove(args.port)
os.symlink(os.ttyname(slave), args.port)


def stop(signum, frame):
    os.remove(args.port)
    sys.exit(0)


signal.signal(signal.SIGTERM, stop)
signal.signal(signal.SIGINT, stop)

eeprom = {}      # location -> float value
selected = None  # location chosen by the last 218 sequence
collecting = None  # 220, 218 or 221 while their characters come in, up to 224
chars = ""


def reply(text):
    os.write(master, (text + "\r\n").encode())


def number(text, kind):
    try:
        return kind(text)
    except ValueError:
        return None


def finish(command, text):
    global selected
    if command == 220:
        reply("OK")
    elif command == 218:
        location = number(text, int)
        if location is not None:
            selected = location
            reply("OK")
    elif command == 221:
        value = number(text, float)
        if value is not None and selected is not None:
            eeprom[selected] = value
            print("stored %s at %d" % (value, selected), flush=True)
            reply("OK")


print("pod %s on %s" % (args.serial, args.port), flush=True)
while True:
    for byte in os.read(master, 64):
        if collecting is not None:
            if byte == 224:
                finish(collecting, chars)
                collecting = None
            else:
                chars += chr(byte)
        elif byte in (220, 218, 221):
            collecting, chars = byte, ""
        elif byte == 200:
            # The banner is exactly 30 characters, CR LF included.
            reply(" ".join(filter(None, ["Pod", args.variant, args.serial])).ljust(28))
        elif byte in (231, 202, 226):
            reply("OK")
        elif byte == 204:
            reply(args.serial)
        elif byte == 253:
            reply(args.partno)
        elif byte == 236:
            reply(args.cal)
        elif byte == 237:
            reply(args.due)
        elif byte == 223:
            reply(str(eeprom.get(selected, 0.0)))
