#!/usr/bin/env python3
"""A plain stand-in for the partner's (Iddaa) retailer sign-in service, for runs and tests on this machine.

Serves the two calls of IddaaAuthApi on 127.0.0.1: POST OpAuth/opSignIn with {dealerCode, password}, and
GET OpAuth/access-tokens/<refreshToken>/refresh. Accounts are given as dealerCode:password arguments; tokens are
random, kept in memory, and each refresh token is good for one refresh. Replies use the service's envelope
{isSuccess, data, message}.
Usage: partner_auth_server.py <port> <dealerCode:password>... [--expires <seconds>]
"""
import json
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

args = sys.argv[2:]
EXPIRES = 3600
if "--expires" in args:
    i = args.index("--expires")
    EXPIRES = int(args[i + 1])
    del args[i:i + 2]
ACCOUNTS = dict(a.split(":", 1) for a in args)
REFRESH = {}  # refresh token -> dealer code


def tokens(dealer):
    refresh = secrets.token_hex(16)
    REFRESH[refresh] = dealer
    return secrets.token_hex(16), refresh


class Handler(BaseHTTPRequestHandler):
    def reply(self, ok, data=None, message=None):
        body = json.dumps({"isSuccess": ok, "data": data, "message": message}).encode()
        self.send_response(200 if ok else 401)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if self.path.rstrip("/") != "/OpAuth/opSignIn":
            return self.reply(False, message="not found")
        req = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        dealer = req.get("dealerCode")
        if ACCOUNTS.get(dealer) != req.get("password"):
            return self.reply(False, message="wrong dealer code or password")
        access, refresh = tokens(dealer)
        self.reply(True, {"accessToken": access, "refreshToken": refresh, "dealerId": dealer, "expires": EXPIRES})

    def do_GET(self):
        parts = self.path.strip("/").split("/")
        if len(parts) != 4 or parts[:2] != ["OpAuth", "access-tokens"] or parts[3] != "refresh":
            return self.reply(False, message="not found")
        dealer = REFRESH.pop(parts[2], None)
        if dealer is None:
            return self.reply(False, message="unknown refresh token")
        access, refresh = tokens(dealer)
        self.reply(True, {"accessToken": access, "refreshToken": refresh, "expiresIn": EXPIRES})

    def log_message(self, fmt, *a):
        sys.stderr.write("partner-auth: " + fmt % a + "\n")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("listening", flush=True)
    server.serve_forever()
