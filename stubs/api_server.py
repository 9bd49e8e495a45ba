# Stand-in for the app's API server: answers ApiService's GET requests from a JSON data file.
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

data = json.load(open(sys.argv[1]))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        key = url.path.strip("/")
        if key == "search":
            query = parse_qs(url.query)
            text = query.get("query", [""])[0].lower()
            page = int(query.get("page", ["1"])[0])
            found = [r for r in data.get("resources", []) if text in r["name"].lower()]
            value = found[(page - 1) * 10:page * 10]
        elif key != "resources" and key in data:
            value = data[key]
        else:
            return self.send_error(404)
        body = json.dumps({"data": value}).encode()
        self.send_response(200)
        self.end_headers()
        self.wfile.write(body)


HTTPServer(("localhost", 8080), Handler).serve_forever()
