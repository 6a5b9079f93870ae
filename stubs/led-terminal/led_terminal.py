#!/usr/bin/env python3
"""A plain stand-in for the LED display's terminal (its SDK's HTTPS service), for runs and tests on this machine.

Serves the four calls of OctopusApi's LED part over HTTPS on 127.0.0.1 (port 16674 unless --port), with a
self-signed certificate made by openssl at start (its files removed once loaded):
POST /terminal/core/v1/user/login with {sn, username, password, ...} gives a token (users are given as
username:password arguments; tokens are kept in memory); with that token in the Authorization header,
POST /terminal/core/v1/device/reboot (logged; the terminal's sessions end with it),
GET /terminal/core/v1/device/screenshot?type=PNG&width=W&height=H (writes a plain W x H PNG into --shots DIR and
answers its path), and PUT /terminal/emergency/v1/app/install with {path, startupAfterBoot} (the APK must exist;
logged, nothing is installed). Replies use the envelope {code, message, data}; code 0 is success.
Each call done is printed on stdout ("screenshot <path>", "reboot", "install <path>").
Usage: led_terminal.py <username:password>... [--port N] [--shots DIR]
"""
import json
import os
import secrets
import ssl
import struct
import subprocess
import sys
import tempfile
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

args = sys.argv[1:]


def option(name, default):
    if name not in args:
        return default
    i = args.index(name)
    value = args[i + 1]
    del args[i:i + 2]
    return value


PORT = int(option("--port", "16674"))
SHOTS = os.path.abspath(option("--shots", tempfile.gettempdir()))
USERS = dict(a.split(":", 1) for a in args)
TOKENS = {}  # token -> username
shots = 0


def png(width, height, rgb=(40, 90, 160)):
    row = b"\0" + bytes(rgb) * width
    chunk = lambda kind, data: struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, message, data=None, status=200):
        body = json.dumps({"code": code, "message": message, "data": data}).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        return json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")

    def signed_in(self):
        if self.headers.get("Authorization") in TOKENS:
            return True
        self.reply(401, "not logged in")
        return False

    def do_POST(self):
        path = urlsplit(self.path).path
        if path == "/terminal/core/v1/user/login":
            req = self.body()
            user = req.get("username")
            if user not in USERS or USERS[user] != req.get("password"):
                return self.reply(1001, "wrong username or password")
            token = secrets.token_hex(16)
            TOKENS[token] = user
            return self.reply(0, "success", {"sn": req.get("sn"), "username": user, "token": token,
                                             "logined": True, "validation": True})
        if path == "/terminal/core/v1/device/reboot":
            if self.signed_in():
                TOKENS.clear()
                self.reply(0, "rebooting")
                print("reboot", flush=True)
            return
        self.reply(404, "not found", status=404)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != "/terminal/core/v1/device/screenshot":
            return self.reply(404, "not found", status=404)
        if not self.signed_in():
            return
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if query.get("type", "PNG").upper() != "PNG":
            return self.reply(1002, "unsupported type")
        global shots
        shots += 1
        os.makedirs(SHOTS, exist_ok=True)
        path = os.path.join(SHOTS, "screenshot_%d.png" % shots)
        with open(path, "wb") as f:
            f.write(png(int(query.get("width", 1920)), int(query.get("height", 1080))))
        self.reply(0, "success", {"path": path})
        print("screenshot", path, flush=True)

    def do_PUT(self):
        if urlsplit(self.path).path != "/terminal/emergency/v1/app/install":
            return self.reply(404, "not found", status=404)
        if not self.signed_in():
            return
        apk = self.body().get("path") or ""
        if not os.path.isfile(apk):
            return self.reply(1003, "no such file: " + apk)
        self.reply(0, "installing")
        print("install", apk, flush=True)

    def log_message(self, fmt, *a):
        sys.stderr.write("led-terminal: " + fmt % a + "\n")


if __name__ == "__main__":
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    with tempfile.TemporaryDirectory() as keys:  # the key lives only in memory once loaded
        cert, key = os.path.join(keys, "cert.pem"), os.path.join(keys, "key.pem")
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "2", "-subj", "/CN=localhost",
                        "-addext", "subjectAltName=DNS:localhost,IP:127.0.0.1", "-keyout", key, "-out", cert],
                       check=True, capture_output=True)
        context.load_cert_chain(cert, key)
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("listening", flush=True)
    server.serve_forever()
