#!/usr/bin/env python3
"""Stand-in for the restaurant server, which can't be had here.

A small working replacement that serves only what the app calls, computed from a data file
(each user's menu, takeaway-service settings line and orders already placed) and from the takeaway
requests it receives, which it keeps in memory:

  GET  /api/sync/<user>                the user's menu items as {"TP","P","TB","B","I"} lists of
                                       {"I": id, "D": last-modified date}
  GET  /api/<kind>/<id>                one item (kind: tipoportata, portata, tipobevanda, bevanda,
                                       ingrediente)
  GET  /api/asporto/<user>             the takeaway requests placed for the user, oldest first
  POST /api/asporto/                   stores a takeaway request for its "IdUtente"
  GET  /api/impostazioni/<user>        the takeaway-service settings line, as plain text

An unknown path, user or id gets 404. Usage: python3 stubs/server.py --port N --data stubs/data.json
(port 0 picks a free one); it prints "port N" once it listens.
"""
import argparse
import json
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

KINDS = {"tipoportata": "TP", "portata": "P", "tipobevanda": "TB", "bevanda": "B", "ingrediente": "I"}


class Store:
    def __init__(self, data):
        self.users = data["utenti"]
        self.lock = threading.Lock()

    def sync_list(self, user):
        menu = self.users[user]
        return {key: [{"I": item["Id"], "D": item["DataUltimaModifica"]} for item in menu.get(kind, [])]
                for kind, key in KINDS.items()}

    def item(self, kind, item_id):
        for menu in self.users.values():
            for item in menu.get(kind, []):
                if item["Id"] == item_id:
                    return item
        raise KeyError(item_id)

    def orders(self, user):
        with self.lock:
            return list(self.users[user].setdefault("ordini", []))

    def place(self, request):
        with self.lock:
            self.users[request["IdUtente"]].setdefault("ordini", []).append(request)


class Handler(BaseHTTPRequestHandler):
    store = None

    def answer(self, status, body, content_type="application/json"):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def parts(self):
        parts = self.path.split("?")[0].strip("/").split("/")
        if len(parts) < 2 or parts[0] != "api":
            raise KeyError(self.path)
        return parts[1:]

    def do_GET(self):
        try:
            parts = self.parts()
            if len(parts) != 2:
                raise KeyError(self.path)
            what, key = parts
            if what == "sync":
                self.answer(200, json.dumps(self.store.sync_list(key)))
            elif what in KINDS:
                self.answer(200, json.dumps(self.store.item(what, key)))
            elif what == "asporto":
                self.answer(200, json.dumps(self.store.orders(key)))
            elif what == "impostazioni":
                self.answer(200, self.store.users[key]["impostazioni"], "text/plain")
            else:
                raise KeyError(what)
        except KeyError:
            self.answer(404, json.dumps({"errore": "non trovato"}))

    def do_POST(self):
        try:
            if self.parts() != ["asporto"]:
                raise KeyError(self.path)
            request = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
            self.store.place(request)
            self.answer(201, json.dumps({"Id": request.get("Id")}))
        except KeyError:
            self.answer(404, json.dumps({"errore": "non trovato"}))
        except (ValueError, TypeError):
            self.answer(400, json.dumps({"errore": "richiesta non valida"}))

    def log_message(self, format, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the restaurant server")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--data", default="stubs/data.json")
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as f:
        Handler.store = Store(json.load(f))
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("port", server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
