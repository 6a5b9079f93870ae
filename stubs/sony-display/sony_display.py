#!/usr/bin/env python3
"""A plain stand-in for a Sony display's local REST control, for runs and tests on this machine.

Serves POST /sony/system on 127.0.0.1 (port 80 unless --port), as OctopusApi's Sony calls send it: a JSON body
{id, method, params, version} with the pre-shared key in the X-Auth-PSK header. It answers the two methods the app
calls: setPowerStatus with params [{status: true|false}] (the power status is kept in memory) and requestReboot
(logged; the display comes back on). Replies are {"result": [], "id": <id>}, or {"error": <message>, "id": <id>}.
Each change is printed on stdout ("power on", "power off", "reboot").
Usage: sony_display.py <psk> [--port N]
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

args = sys.argv[1:]
PORT = 80
if "--port" in args:
    i = args.index("--port")
    PORT = int(args[i + 1])
    del args[i:i + 2]
PSK = args[0]
power = True


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        if self.path.rstrip("/") != "/sony/system":
            return self.reply(404, {"error": "not found"})
        req = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        if self.headers.get("X-Auth-PSK") != PSK:
            return self.reply(403, {"error": "wrong pre-shared key", "id": req.get("id")})
        global power
        method, params = req.get("method"), req.get("params") or []
        if method == "setPowerStatus" and params and isinstance(params[0].get("status"), bool):
            power = params[0]["status"]
            print("power", "on" if power else "off", flush=True)
        elif method == "requestReboot":
            power = True
            print("reboot", flush=True)
        else:
            return self.reply(400, {"error": "unsupported call: %s" % method, "id": req.get("id")})
        self.reply(200, {"result": [], "id": req.get("id")})

    def log_message(self, fmt, *a):
        sys.stderr.write("sony-display: " + fmt % a + "\n")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("listening", flush=True)
    server.serve_forever()
