function main() {
}
