# Stand-in for the dispatch server: a TCP server on this machine that prints each frame it receives,
# one line each, its fields (split by \x02 on the wire) shown split by " | ". Run: python3 stubs/dispatch.py PORT
import socketserver, sys


class Dispatch(socketserver.StreamRequestHandler):
    def handle(self):
        for frame in self.rfile:
            print(frame.decode().rstrip('\n').replace('\x02', ' | '), flush=True)


server = socketserver.ThreadingTCPServer(('127.0.0.1', int(sys.argv[1])), Dispatch)
print('dispatch server on port', server.server_address[1], flush=True)
server.serve_forever()
